/*
 * Configures the project's existing "copy" task as a CopyCodeTask through a lambda.
 */
package com.lxj.plugindemo

import org.gradle.api.Project

/**
 * Fails if no "copy" task exists or it is another type.
 */
fun Project.copyCode(block:(CopyCodeTask)->Unit){
    (tasks.getByName("copy") as CopyCodeTask).apply(block)
}
