/*
 * Joins non-empty tokens with a delimiter, sizing the builder in a first pass.
 */
package com

import java.util.Arrays

object TextJoiner {
    @JvmStatic
    fun join(delim: CharSequence, tokens: Iterable<CharSequence>): String {
        // Counts one delimiter per non-empty token, e.g. "a","","bc" with "," gives 5, one more
        // than the result "a,bc".
        var length = 0
        for (i in tokens) {
            if (i.length == 0) {
                continue
            }
            length += i.length + delim.length
        }

        val result = StringBuilder(length)
        for (i in tokens) {
            if (i.length == 0) {
                continue
            }
            result.append(i).append(delim)
        }

        // With no non-empty tokens nothing is trimmed and an empty string is returned.
        if (result.length > 0) {
            result.setLength(result.length - delim.length) // Remove last delim
        }

        return result.toString()
    }

    @JvmStatic
    fun join(delim: String, vararg tokens: String): String {
        return join(delim, Arrays.asList(*tokens))
    }
}
