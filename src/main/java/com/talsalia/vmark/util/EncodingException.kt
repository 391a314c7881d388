package com.talsalia.vmark.util

/**
 * The video encoder failed; [log] holds its output.
 */
class EncodingException(message: String, val log: String) : Exception(message)
