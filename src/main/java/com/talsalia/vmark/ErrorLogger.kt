package com.talsalia.vmark

import java.util.logging.Level
import java.util.logging.Logger

/**
 * Error log of the application. Errors are written to the local log only; nothing is sent anywhere.
 */
object ErrorLogger {
    private val logger: Logger = Logger.getLogger("vmark")

    private val handler = Thread.UncaughtExceptionHandler { thread, e ->
        logger.log(Level.SEVERE, thread.name, e)
    }

    /** Starts logging the uncaught errors of every thread, naming the application, version and licence. */
    @JvmStatic
    fun start(appName: String, version: String, licenseId: String?) {
        logger.info("$appName $version")
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /** Logs the uncaught errors of a worker thread. */
    @JvmStatic
    fun record(thread: Thread) {
        thread.uncaughtExceptionHandler = handler
    }

    @JvmStatic
    fun report(e: Throwable) {
        logger.log(Level.SEVERE, e.message, e)
    }

    @JvmStatic
    fun log(e: Throwable) {
        logger.log(Level.WARNING, e.message, e)
    }

    @JvmStatic
    fun log(message: String) {
        logger.warning(message)
    }

    @JvmStatic
    fun log(message: String, details: String) {
        logger.warning(message + details)
    }
}
