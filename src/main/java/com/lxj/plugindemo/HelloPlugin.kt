package com.lxj.plugindemo

import java.io.File
import javax.inject.Inject
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.JavaBasePlugin
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.plugins.JavaPluginConvention

open class HelloPlugin @Inject constructor(var objectFactory: ObjectFactory) : JavaPlugin(objectFactory) {
    override fun apply(p: ProjectInternal) {
        // Add the 'java-base' plugin.
        p.getPluginManager().apply(JavaBasePlugin::class.java)

        // Recreates the test source directories
        p.task("init")
                .doFirst{
                    listOf(
                            "src/test/java",
                            "src/test/resources"
                    ).forEach {
                        File(it).deleteRecursively()
                        File(it).mkdirs()
                    }

                }

        // Runs after init, so the test directories exist before anything is copied into them.
        p.tasks.create("copy", CopyCodeTask::class.java)
                .dependsOn("init")

        p.task("exec")
                .doFirst{
                    p.javaexec { spec ->
                        spec.main = "TestMain"
                        // Resolved only when the task runs, from the build's main source set; exec
                        // waits for main's classes task so they are compiled first.
                        val convention = p.convention.getPlugin(JavaPluginConvention::class.java)
                        spec.classpath = convention.sourceSets.getByName("main").runtimeClasspath
                    }
                }.dependsOn("classes")

    }
}
