/*
 * Runs HelloTask and HelloPlugin in consumer builds. A hello task must print a greeting built from
 * cc. Running copy then exec under HelloPlugin must print one JSON report line that holds both
 * passing and failing cases.
 */
package com.lxj.plugindemo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HelloTest {

    @Test
    fun helloTaskGreets() {
        val build = ConsumerBuild(mapOf("build.gradle" to buildscript +
                "task hello(type: com.lxj.plugindemo.HelloTask) { cc = 'Tom' }"))

        val (exit, output) = build.run("hello")

        assertEquals(output, 0, exit)
        // The greeting must match a whole output line, not just part of one.
        assertTrue(output, output.lines().contains("Hi, I am Tom"))
    }

    @Test
    fun helloPluginExecPrintsTheReport() {
        // This script gives HelloPlugin the sample sources, mavenCentral, and the TestNG,
        // commons-lang and Gson dependencies.
        val build = ConsumerBuild(mapOf(
                "src/Task.java" to taskSource,
                "build.gradle" to buildscript + """
                    apply plugin: com.lxj.plugindemo.HelloPlugin
                    sourceSets { main { java.srcDir 'src' } }
                    repositories { mavenCentral() }
                    dependencies {
                        compile 'org.testng:testng:6.10', 'commons-lang:commons-lang:2.4', 'com.google.code.gson:gson:2.8.2'
                    }
                """.trimIndent() + "\n" + copyTestItheima))

        val (exit, output) = build.run("copy", "exec")

        assertEquals(output, 0, exit)
        // single fails when there are zero or several report lines.
        val json = output.lines().single { it.startsWith("#educational_plugin CONGRATS_MESSAGE [") }
        assertTrue(json, json.contains("\"status\":1"))
        assertTrue(json, json.contains("\"status\":2"))
    }
}
