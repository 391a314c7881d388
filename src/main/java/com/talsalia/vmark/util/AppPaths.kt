package com.talsalia.vmark.util

import java.nio.file.Path

/**
 * Paths of the application bundle.
 */
object AppPaths {
    fun getFrameworksPath(): Path = frameworksPath
}
