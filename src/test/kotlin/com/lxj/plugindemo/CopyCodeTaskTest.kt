/*
 * Checks the ItheimaPlugin copy task in throwaway consumer builds. Running copy must write the
 * fixed runner and reporter sources plus each codeArgs entry. The initFiles and initFile calls
 * must create missing folders and overwrite an existing file only when their flag is true.
 * copyCode must fail a build that has no copy task.
 */
package com.lxj.plugindemo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CopyCodeTaskTest {

    @Test
    fun copyWritesTheRunnerReporterBeanAndCodeArgs() {
        // ReportBean.java is also passed in codeArgs, so the codeArgs text is what the task must
        // leave in that file.
        val build = ConsumerBuild(mapOf("build.gradle" to buildscript + """
            apply plugin: com.lxj.plugindemo.ItheimaPlugin
            com.lxj.plugindemo.ExtsKt.copyCode(project) {
                it.codeArgs = ['src/test/java/Extra.java': 'class Extra {}',
                               'src/test/java/ReportBean.java': 'class ReportBean {}']
            }
        """.trimIndent()))

        val (exit, output) = build.run("copy")

        // Gradle's output is the failure message, so a failing build shows its log.
        assertEquals(output, 0, exit)
        assertEquals(TestMain, build.file("src/test/java/TestMain.java").readText())
        assertEquals(MyReporter, build.file("src/test/java/MyReporter.java").readText())
        assertEquals("class ReportBean {}", build.file("src/test/java/ReportBean.java").readText())
        assertEquals("class Extra {}", build.file("src/test/java/Extra.java").readText())
    }

    @Test
    fun initFilesCreatesFoldersAndReplacesOnlyWhenAsked() {
        // Both bare.txt and kept.txt start as old, and only the call passing true may replace its
        // file.
        val build = ConsumerBuild(mapOf(
                "bare.txt" to "old",
                "kept.txt" to "old",
                "build.gradle" to buildscript + """
                    apply plugin: com.lxj.plugindemo.ItheimaPlugin
                    tasks.copy.initFiles(['a/b/nested.txt': 'nested', 'bare.txt': 'bare'], true)
                    tasks.copy.initFile('kept.txt', 'new', false)
                """.trimIndent()))

        // The calls run while the script is configured, so running the help task is enough.
        val (exit, output) = build.run("help")

        assertEquals(output, 0, exit)
        assertEquals("nested", build.file("a/b/nested.txt").readText())
        assertEquals("bare", build.file("bare.txt").readText())
        assertEquals("old", build.file("kept.txt").readText())
    }

    /**
     * The script never applies the plugin, so no copy task exists for copyCode to find.
     */
    @Test
    fun copyCodeFailsTheBuildWithoutACopyTask() {
        val build = ConsumerBuild(mapOf("build.gradle" to buildscript +
                "com.lxj.plugindemo.ExtsKt.copyCode(project) { }"))

        val (exit, output) = build.run("help")

        assertNotEquals(0, exit)
        assertTrue(output, output.contains("Task with name 'copy' not found"))
    }
}
