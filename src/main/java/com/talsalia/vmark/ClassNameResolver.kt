package com.talsalia.vmark

/**
 * Maps a class name (of the look and feel, or read from saved data) to the name of the class to load
 */
object ClassNameResolver {
    @JvmStatic
    fun resolve(name: String): String = name
}
