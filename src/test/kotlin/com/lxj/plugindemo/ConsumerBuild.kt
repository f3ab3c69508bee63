package com.lxj.plugindemo

import java.io.File
import java.nio.file.Files

/**
 * A small consumer build in a temporary folder, run with the real `gradle --no-daemon` as a
 * process, so that the plugin's tasks write into that folder and never into this project.
 */
class ConsumerBuild(files: Map<String, String>) {

    val dir: File = Files.createTempDirectory("consumer").toFile()

    init {
        File(dir, "settings.gradle").writeText("")
        files.forEach { (path, text) -> file(path).apply { parentFile.mkdirs() }.writeText(text) }
    }

    fun file(path: String) = File(dir, path)

    /** Runs the given tasks; returns Gradle's exit code and everything it printed. */
    fun run(vararg tasks: String): Pair<Int, String> {
        val process = ProcessBuilder(listOf("gradle", "--no-daemon") + tasks)
                .directory(dir)
                .redirectErrorStream(true)
                .start()
        val output = process.inputStream.bufferedReader().readText()
        return process.waitFor() to output
    }
}

/** Puts the built jar and kotlin-stdlib, handed in by the test task, on the buildscript classpath. */
val buildscript = System.getProperty("plugin.classpath")
        .split(File.pathSeparator)
        .joinToString(", ", "buildscript { dependencies { classpath files(", ") } }\n") { "'$it'" }

/** A student class whose methods pass, throw and run past a timeout. */
val taskSource = """
    public class Task {
        public int add(int a, int b) {
            return a + b;
        }
        public int divide(int a, int b) {
            return a / b;
        }
        public int sleep(int ms) throws InterruptedException {
            Thread.sleep(ms);
            return ms;
        }
    }
""".trimIndent()

/**
 * Hands TestItheima to the copy task; the last parameter of each case is the expected value, and
 * addsZero takes none.
 */
val copyTestItheima = """
    com.lxj.plugindemo.ExtsKt.copyCode(project) {
        it.codeArgs = ['src/test/java/TestItheima.java': '''
    import org.testng.Assert;
    import org.testng.annotations.DataProvider;
    import org.testng.annotations.Test;

    public class TestItheima {
        @DataProvider
        public Object[][] sums() {
            return new Object[][] { {2, 3, 5}, {1, 1, 3} };
        }
        @Test(dataProvider = "sums")
        public void add(int a, int b, int expected) {
            Assert.assertEquals(new Task().add(a, b), expected, "add");
        }
        @Test
        public void addsZero() {
            Assert.assertEquals(new Task().add(0, 0), 0);
        }
        @DataProvider
        public Object[][] quotients() {
            return new Object[][] { {1, 0, 0} };
        }
        @Test(dataProvider = "quotients")
        public void divide(int a, int b, int expected) {
            Assert.assertEquals(new Task().divide(a, b), expected);
        }
        @DataProvider
        public Object[][] naps() {
            return new Object[][] { {5000, 5000} };
        }
        @Test(dataProvider = "naps", timeOut = 200)
        public void sleep(int ms, int expected) throws InterruptedException {
            Assert.assertEquals(new Task().sleep(ms), expected);
        }
    }
    ''']
    }
""".trimIndent()
