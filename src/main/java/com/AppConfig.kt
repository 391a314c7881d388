package com

import javax.swing.SwingUtilities

private val labels: Array<String> = decodeLabels()

object AppConfig {
    private var debugMode = true

    /** Selects the first of the native library names (read by FreeImageNative). */
    @JvmField
    var useFirstLibrary = false

    /** Whether the photo list shows its notice and its select button. */
    @JvmField
    var showPhotosNotice = true

    @JvmStatic
    fun isDebugMode(): Boolean = debugMode

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    @JvmStatic
    fun checkEDT() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw RuntimeException(labels[1])
        }
    }

    @JvmStatic
    var helpUrl: String = labels[2]
    @JvmStatic
    var buyUrl: String = labels[3]
    private var appVersion: String = labels[4]

    @JvmStatic
    fun getAppVersion(): String = appVersion

    @JvmStatic
    fun setAppVersion(version: String) {
        appVersion = version
    }
}

// The string table is kept as two XOR-masked blocks of length-prefixed segments
private fun decodeLabels(): Array<String> {
    val result = Array(5) { "" }
    val count = decodeBlock("", 7, 237, result, 0)
    decodeBlock("", ';'.code, 42, result, count)
    return result
}

private fun decodeBlock(data: String, firstLength: Int, key: Int, out: Array<String>, start: Int): Int {
    if (data.isEmpty()) return start
    val mask = intArrayOf(136, 181, 114, 79, 1, 198, 61)
    var count = start
    var length = firstLength
    var index = -1
    while (true) {
        index++
        val chars = data.substring(index, index + length).toCharArray()
        for (j in chars.indices) {
            chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
        }
        out[count++] = String(chars).intern()
        index += length
        if (index >= data.length) {
            return count
        }
        // Each following segment is preceded by its length
        length = data[index].code
    }
}
