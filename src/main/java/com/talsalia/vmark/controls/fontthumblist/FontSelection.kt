package com.talsalia.vmark.controls.fontthumblist

/** A font family and the index of one of its styles. */
data class FontSelection(val descriptor: FontDescriptor?, val styleIndex: Int)
