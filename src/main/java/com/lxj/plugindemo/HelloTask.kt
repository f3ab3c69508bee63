package com.lxj.plugindemo

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction
import javax.inject.Inject

/**
 * Kept open because Gradle generates a subclass of each task type.
 */
open class HelloTask(var cc:String) : DefaultTask() {

    // Gradle creates tasks through a no-argument constructor; the build script then sets cc.
    @Inject constructor() : this("")

    @TaskAction
    fun say(){
        println("Hi, I am $cc")

    }

}
