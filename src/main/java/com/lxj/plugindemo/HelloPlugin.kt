package com.lxj.plugindemo

import java.io.File
import javax.inject.Inject
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.plugins.JavaPluginConvention

open class HelloPlugin @Inject constructor(var f: ObjectFactory) : JavaPlugin(f) {
    override fun apply(p: ProjectInternal) {
        // Recreates the test source directories
        p.task("init")
                .doFirst{
                    listOf(
                            "src/test/java",
                            "src/test/resources"
                    ).forEach {
                        File(it).delete()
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
                        // Resolved only when the task runs. getPlugin throws if no
                        // JavaPluginConvention is registered, and exec waits for build so the main
                        // classes are compiled first.
                        val l = p.convention.getPlugin(JavaPluginConvention::class.java)
                        spec.classpath = l.sourceSets.getByName("main").runtimeClasspath
                    }
                }.dependsOn("build")

    }
}
