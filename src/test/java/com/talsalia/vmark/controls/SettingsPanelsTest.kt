package com.talsalia.vmark.controls

import com.talsalia.vmark.watermark.ResizeSettings
import com.talsalia.vmark.watermark.WatermarkId
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SettingsPanelsTest {
    @Test
    fun resizeAndRenameRulesReadBackAsSet() {
        val resize = ResizeSettingsPanel()
        resize.setSettings(ResizeSettings(800, 0, 0, true))
        assertEquals(ResizeSettings(800, 0, 0, true), resize.getSettings())

        val rename = RenameSettingsPanel()
        rename.settings = WatermarkId(7, "holiday")
        assertEquals(7, rename.settings.number, "the start number is kept")
        assertEquals("holiday", rename.settings.prefix)
    }
}
