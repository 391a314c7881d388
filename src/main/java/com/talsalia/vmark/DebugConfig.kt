package com.talsalia.vmark

/**
 * Debug switch of the application; off unless the system property vmark.debug is true.
 */
object DebugConfig {
    @JvmField
    var enabled: Boolean = java.lang.Boolean.getBoolean("vmark.debug")

    @JvmField
    var nonOpaqueControls: Boolean = false
}
