package com.talsalia.vmark

import java.nio.file.Paths

/**
 * Null-safe comparisons of names and paths; a null name matches the empty one.
 */
object NameMatcher {
    @JvmStatic
    fun matches(first: String?, second: String?): Boolean = (first ?: "") == (second ?: "")

    @JvmStatic
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isSamePath(first: String?, second: String?): Boolean =
        first != null && second != null && Paths.get(first).normalize() == Paths.get(second).normalize()
}
