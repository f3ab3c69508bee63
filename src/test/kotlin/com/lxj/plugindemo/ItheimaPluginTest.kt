/*
 * Runs copy then exec under ItheimaPlugin on the sample Task and checks the JSON and HTML report
 * lines case by case. It also checks the HTML file written under test-output.
 */
package com.lxj.plugindemo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ItheimaPluginTest {

    @Test
    fun execCompilesAndPrintsTheReport() {
        val build = ConsumerBuild(mapOf(
                "src/Task.java" to taskSource,
                "build.gradle" to buildscript + "apply plugin: com.lxj.plugindemo.ItheimaPlugin\n" + copyTestItheima))

        val (exit, output) = build.run("copy", "exec")

        assertEquals(output, 0, exit)
        val json = output.lines().single { it.startsWith("#educational_plugin CONGRATS_MESSAGE [") }
        listOf("\"expectreturnParameters\":\"5\"}",
                "\"status\":2,\"methodParameters\":\"{1,1}\",\"expectreturnParameters\":\"3\"," +
                        "\"exceptionDesc\":\"AssertionError\",\"yourErrorReturnParameters\":\"add expected [3] but found [2]\"",
                "\"exceptionDesc\":\"java.lang.ArithmeticException: / by zero\",\"causedby\":\"Task.divide(Task.java:6)\"",
                "\"methodname\":\"addsZero\"", "\"status\":1,\"methodParameters\":\"{}\",\"expectreturnParameters\":\"null\"}",
                "\"status\":2,\"methodParameters\":\"{5000}\",\"expectreturnParameters\":\"5000\",\"exceptionDesc\":\"timeout\"")
                .forEach { assertTrue(it, json.contains(it)) }
        // Only {2,3} and addsZero pass.
        assertEquals(2, Regex("\"status\":1").findAll(json).count())

        val html = output.lines().single { it.startsWith("#educational_plugin CONGRATS_MESSAGE_HTML ") }
                .removePrefix("#educational_plugin CONGRATS_MESSAGE_HTML ")
        // A passing row shows the input and its expected value, then the actual value and √.
        assertTrue(html, html.contains("<tr><td>{2,3} → 5</td><td>5</td><td>√</td>"))
        assertTrue(html, html.contains("<tr><td>{1,1} → 3</td><td>add expected [3] but found [2]</td><td>×</td>"))
        assertTrue(html, html.contains("<td>java.lang.ArithmeticException: / by zero<br/>Task.divide(Task.java:6)</td><td>×</td>"))
        assertTrue(html, html.contains("<td>timeout<br/>"))
        // The printed HTML must be identical to the text of test.html.
        assertEquals(html, build.file("test-output/test.html").readText())
    }
}
