package com.talsalia.vmark

/**
 * The collected error text of a batch's workers, logged as one error.
 */
class ErrorReport(message: String) : Exception(message)
