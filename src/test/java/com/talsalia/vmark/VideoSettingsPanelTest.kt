/*
 * Finds the panel's only combo box and only slider-spinner by type and checks that they write into
 * the VideoOutputSettings passed to it.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.SliderSpinnerPanel
import com.talsalia.vmark.watermark.VideoOutputSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import javax.swing.JComboBox

class VideoSettingsPanelTest {
    @Test
    fun changedBitrateIsWrittenAndKeepingTheOriginalWritesZero() {
        val settings = VideoOutputSettings()
        val panel = VideoSettingsPanel(settings)
        val behavior = panel.components.filterIsInstance<JComboBox<*>>().single()

        // With index 1 chosen, a value set on the spinner goes straight into settings.bitrate.
        behavior.selectedIndex = 1
        panel.components.filterIsInstance<SliderSpinnerPanel>().single().input.value = 40
        assertEquals(40, settings.bitrate)

        // Going back to index 0 writes 0 to the bitrate, replacing the 40 set before.
        behavior.selectedIndex = 0
        assertEquals(0, settings.bitrate)
    }
}
