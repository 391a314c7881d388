/*
 * Stores settings in a sorted map seeded from an optional map; put accepts only keys from a set
 * the subclass supplies, built once on first use and cached. get returns a new ordered map listing
 * allowed keys with non-null values first, in that set's order, then every remaining stored key in
 * sorted order.
 */
package com

import java.util.TreeMap

abstract class AbstractSettings<T : AbstractSettings<T>> protected constructor(settings: Map<String, Any>?) : Provider {

    private var keyCache: Set<String>? = null
    private val values: TreeMap<String, Any?>

    init {
        values = if (settings == null) TreeMap() else TreeMap(settings)
    }

    protected abstract fun createAllowedKeys(): Set<String>

    private val allowedKeys: Set<String>
        get() {
            // Built on first use, not in init, so the subclass override is not called before its
            // own constructor runs.
            if (keyCache == null) {
                keyCache = createAllowedKeys()
            }
            return keyCache!!
        }

    private fun isAllowedKey(key: String): Boolean {
        return allowedKeys.contains(key)
    }

    protected fun put(key: String, value: Any?) {
        if (!isAllowedKey(key)) {
            throw IllegalArgumentException(String.format(Companion.unknownKeyMessage, key))
        }
        values[key] = value
    }

    override fun get(): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (key in allowedKeys) {
            // Allowed keys holding null are left to the second loop, so they end up after the
            // other entries.
            if (values.containsKey(key) && values[key] != null) {
                map[key] = values[key]
            }
        }
        for (key in values.keys) {
            if (!map.containsKey(key)) {
                map[key] = values[key]
            }
        }
        return map
    }

    companion object {
        private val unknownKeyMessage = decode("")

        // XOR-unmasks a stored string literal
        private fun decode(data: String): String {
            val mask = intArrayOf(158, 251, 41, 183, 41, 154, 186)
            val chars = data.toCharArray()
            for (i in chars.indices) {
                chars[i] = (chars[i].code xor (228 xor mask[i % 7])).toChar()
            }
            return String(chars).intern()
        }
    }
}
