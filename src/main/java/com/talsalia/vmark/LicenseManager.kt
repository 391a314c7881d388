package com.talsalia.vmark

import com.AppConfig
import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.postRequest
import java.awt.Color
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The licence of this installation: the free edition until an activation is accepted by the
 * licence server, whose address comes from the system property [SERVER_PROPERTY].
 * Editions are numbered like template kinds and font editions (2 free, 3, 4 full).
 */
class LicenseManager private constructor() : Notifier<LicenseManager>() {
    private var edition = FREE_EDITION
    private var licenseId = ""

    fun getLicenseId(): String = licenseId

    // 0 ok, -1 error, 1 purchase not found, 2 purchase cancelled, 3 activation limit
    fun activate(email: String, key: String): Int {
        val result = send("activate", email, key)
        if (result == 0) {
            edition = FULL_EDITION
            licenseId = key
            notifyListeners(this, STATE)
        }
        return result
    }

    fun cancelActivations(email: String, key: String): Int = send("cancel", email, key)

    // The server refuses with 404 (no such purchase); a server that cannot be reached is an error
    private fun send(page: String, email: String, key: String): Int {
        val server = System.getProperty(SERVER_PROPERTY) ?: return -1
        return try {
            postRequest("$server/$page", mapOf("email" to email, "key" to key))
            0
        } catch (e: FileNotFoundException) {
            1
        } catch (e: IOException) {
            -1
        }
    }

    companion object {
        const val SERVER_PROPERTY = "vmark.license.server"
        private const val STATE = "state"
        private const val FREE_EDITION = 2
        private const val FULL_EDITION = 4

        private var instance: LicenseManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): LicenseManager {
            if (instance == null) instance = LicenseManager()
            return instance!!
        }

        @JvmStatic
        fun hasInstance(): Boolean = instance != null

        @JvmStatic
        fun getLicenseType(): Int = getInstance().edition

        // 1 is the free version
        @JvmStatic
        fun licenseLevel(): Int = getLicenseType() - 1

        @JvmStatic
        fun getState(): Int = licenseLevel()

        @JvmStatic
        fun isFreeVersion(): Boolean = getLicenseType() == FREE_EDITION

        @JvmStatic
        fun isRestricted(): Boolean = getLicenseType() < FULL_EDITION

        @JvmStatic
        fun isEditionLocked(edition: Int): Boolean = edition > getLicenseType()

        @JvmStatic
        fun isPremiumTemplate(kind: Int): Boolean = kind > FREE_EDITION

        // Template tiles of a paid edition carry its label
        @JvmStatic
        fun isLicensed(kind: Int): Boolean = isPremiumTemplate(kind)

        @JvmStatic
        fun getLabel(kind: Int): String = ""

        @JvmStatic
        fun getColor(kind: Int): Color = Color.LIGHT_GRAY

        @JvmStatic
        fun reset() {
            val manager = getInstance()
            manager.edition = FREE_EDITION
            manager.licenseId = ""
            manager.notifyListeners(manager, STATE)
        }

        @JvmStatic
        fun buyLicense() {
            IO.browse(AppConfig.buyUrl)
        }
    }
}
