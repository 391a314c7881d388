/*
 * Whether the operating system name starts with Windows, read once.
 */
package com.talsalia.vmark

object Platform {
    val isWindows: Boolean = System.getProperty("os.name").startsWith("Windows")
}
