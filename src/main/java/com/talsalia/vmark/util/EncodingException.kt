package com.talsalia.vmark.util

/**
 * The video encoder failed.
 */
class EncodingException(message: String, log: String) : Exception(message)
