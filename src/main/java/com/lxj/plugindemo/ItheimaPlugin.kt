/*
 * Replaces JavaPlugin's setup with a smaller one. It applies java-base and defines a main source
 * set rooted at src and a test source set under src/test. It registers init to empty the test
 * directories, copy to write the harness files after init, and exec to run TestMain once main is
 * compiled. It also adds Maven Central and default libraries for the compile configuration.
 */
package com.lxj.plugindemo

import java.io.File
import javax.inject.Inject
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.model.ObjectFactory
import org.gradle.api.plugins.JavaBasePlugin
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.plugins.JavaPluginConvention

open class ItheimaPlugin @Inject constructor(objectFactory: ObjectFactory) : JavaPlugin(objectFactory) {

    var objectFactory: ObjectFactory = objectFactory

    override fun apply(p: ProjectInternal) {

        // Add the 'java-base' plugin.
        p.getPluginManager().apply(JavaBasePlugin::class.java)

        val convention = p.convention.getPlugin(JavaPluginConvention::class.java)

        convention
                .sourceSets
                .add(
                        convention.sourceSets
                                .create("main") {
                                    // Because src/test/java lies under src, main's Java sources
                                    // also take in the files that copy writes there, which is how
                                    // exec finds TestMain on main's classpath.
                                    it.java.srcDir("src")
                                    it.resources.srcDir("src")
                                })

        convention
                .sourceSets
                .add(
                        convention.sourceSets
                                .create("test") {
                                    it.java.srcDir("src/test/java")
                                    it.resources.srcDir("src/test/resources")
                                })

        p.task("init")
                .doFirst {
                    listOf("src/test/java", "src/test/resources")
                            .forEach {
                                // Deleting and then recreating the directory leaves it empty, so
                                // files from an earlier copy do not survive.
                                File(it).deleteRecursively()
                                File(it).mkdirs()
                            }
                }

        p.tasks
                .create("copy", CopyCodeTask::class.java)
                .dependsOn("init")

        // Runs after main's classes task, so the compiled classes are on main's runtime
        // classpath (java-base's build compiles nothing).
        p.task("exec")
                .dependsOn("classes")
                .doFirst {
                    p.javaexec {
                        // No program arguments are passed, so TestMain leaves TestNG's output
                        // directory at its default.
                        it.main = "TestMain"
                        it.classpath = convention.sourceSets.getByName("main").runtimeClasspath
                    }
                }

        p.repositories.mavenCentral()

        val conf = p.configurations.maybeCreate("compile")
        // Gradle uses these only when the configuration has no declared dependencies at resolution
        // time; they supply the TestNG, commons-lang and Gson classes that the embedded sources
        // import.
        conf.defaultDependencies {
            it.add(p.getDependencies().create("org.testng:testng:6.10"))
            it.add(p.getDependencies().create("commons-lang:commons-lang:2.4"))
            it.add(p.getDependencies().create("com.google.code.gson:gson:2.8.2"))
        }

    }
}
