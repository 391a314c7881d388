/*
 * Binds a JSlider to component 2 of an HsbColorModel and checks that setting an RGB colour moves
 * the slider, that moving the slider recomputes the colour, and that listeners hear each change.
 */
package com.talsalia.vmark.controls

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Color
import javax.swing.JSlider

class HsbColorModelTest {
    @Test
    fun brightnessSliderAndColourStayInStep() {
        val model = HsbColorModel()
        val slider = JSlider()
        var changes = 0
        var heard: Color? = null
        model.addChangeListener { changes++; heard = model.color }
        model.addColorSlider(2, slider)

        model.rgb = 0xEB1460
        assertEquals(Color(0xEB1460), heard, "listeners (the palette's copy to the item) hear the exact colour set")
        // 0xEB1460 has a largest channel of 0xEB, 235 of 255 or about 0.92, which shows as a
        // brightness of 92.
        assertEquals(92, slider.value, "the bound slider shows the brightness")

        slider.value = 40
        assertEquals(40, model.getValue(2))
        // The expected colour keeps the model's hue and saturation and takes the slider's 40 as a
        // brightness of 0.4.
        assertEquals(Color(Color.HSBtoRGB(model.getValue(0) / 360f, model.getValue(1) / 100f, 0.4f)), model.color)
        assertEquals(true, changes >= 2, "listeners hear each change")
    }
}
