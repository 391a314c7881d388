package com.talsalia.vmark.controls

import java.awt.Color
import javax.swing.DefaultBoundedRangeModel

/** HSB colour model: hue 0..360, saturation and brightness 0..100. */
class ColorModel2 : ColorSliderModel(
    arrayOf(
        DefaultBoundedRangeModel(0, 0, 0, 360),
        DefaultBoundedRangeModel(0, 0, 0, 100),
        DefaultBoundedRangeModel(0, 0, 0, 100),
    )
) {
    override var rgb: Int
        get() = Color.HSBtoRGB(getValue(0) / 360f, getValue(1) / 100f, getValue(2) / 100f)
        set(value) {
            val hsb = Color.RGBtoHSB(value shr 16 and 0xff, value shr 8 and 0xff, value and 0xff, null)
            setValue(0, Math.round(hsb[0] * 360))
            setValue(1, Math.round(hsb[1] * 100))
            setValue(2, Math.round(hsb[2] * 100))
        }
}
