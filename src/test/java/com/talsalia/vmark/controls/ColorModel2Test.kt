package com.talsalia.vmark.controls

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Color
import javax.swing.JSlider

class ColorModel2Test {
    @Test
    fun brightnessSliderAndColourStayInStep() {
        val model = ColorModel2()
        val slider = JSlider()
        var changes = 0
        model.addChangeListener { changes++ }
        model.addColorSlider(2, slider)

        model.rgb = Color.RED.rgb
        assertEquals(Color.RED, model.color, "an HSB round trip keeps the colour")
        assertEquals(100, slider.value, "the bound slider shows the brightness")

        slider.value = 40
        assertEquals(40, model.getValue(2))
        assertEquals(Color(Color.HSBtoRGB(0f, 1f, 0.4f)), model.color)
        assertEquals(true, changes >= 2, "listeners hear each change")
    }
}
