/*
 * Writes Java source files to disk as text: doCopy puts the three embedded harness sources, then
 * each codeArgs entry, into the working tree, while initFile and initFiles route caller-given text
 * through writeFile.
 */
package com.lxj.plugindemo

import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

open class CopyCodeTask : DefaultTask() {

    /**
     * Maps a relative file path to that file's full text; when null or empty, only the three fixed
     * sources are written.
     */
    var codeArgs: Map<String, String>? = null

    @TaskAction
    fun doCopy() {
        listOf("src/test/java", "src/test/resources")
                .forEach { dir ->

                    File("src/test/java/TestMain.java").writeText(TestMain)
                    File("src/test/java/MyReporter.java").writeText(MyReporter)
                    File("src/test/java/ReportBean.java").writeText(ReportBean)
                    // Written after the fixed files, so a key equal to one of those three paths
                    // replaces its text.
                    codeArgs?.let {
                        if(it.isNotEmpty()){
                            it.entries.forEach {
                                File(it.key).writeText(it.value)
                            }
                        }
                    }
                }
    }

    public fun initFiles(fileMap: Map<String, String>?, isReplace: Boolean = true)
            = fileMap?.forEach { key, text -> writeFile(key, text, isReplace) }

    public fun initFile(filePath: String, fileText: String, isReplace: Boolean = true)
            = writeFile(filePath, fileText, isReplace)

    private fun writeFile(key: String, text: String, isReplace: Boolean = true) {
        val f = File(key)
        // With isReplace false, an existing file is kept unchanged.
        if (isReplace || !f.exists()) {
            // A bare file name has no parent directory to create.
            if (f.parentFile != null && (!f.parentFile.exists() || f.parentFile.isFile)) {
                f.parentFile.mkdirs()
            }
            f.writeText(text)
        }
    }

}
