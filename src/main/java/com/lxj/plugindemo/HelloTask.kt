package com.lxj.plugindemo

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

/**
 * Kept open because Gradle generates a subclass of each task type.
 */
open class HelloTask(var cc:String) : DefaultTask() {

    @TaskAction
    fun say(){
        val s = "Hi, I am $cc"
        println(s)

    }

}
