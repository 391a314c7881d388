/*
 * Holds hue, saturation and brightness as three whole-number channels and converts to and from
 * packed RGB through java.awt.Color.
 */
package com.talsalia.vmark.controls

import java.awt.Color
import javax.swing.DefaultBoundedRangeModel

/** HSB colour model: hue 0..360, saturation and brightness 0..100. */
class HsbColorModel : ColorSliderModel(
    arrayOf(
        DefaultBoundedRangeModel(0, 0, 0, 360),
        DefaultBoundedRangeModel(0, 0, 0, 100),
        DefaultBoundedRangeModel(0, 0, 0, 100),
    )
) {
    /** The colour last set: kept exactly while the channels still show it. */
    private var exactRgb = 0

    /**
     * Whole channels lose detail, so the stored colour is returned while it still rounds to them.
     * For example, 0x7F7F7F gives 0, 0, 50, which HSBtoRGB would read back as 0x808080.
     */
    override var rgb: Int
        get() = if (channels(exactRgb).contentEquals(IntArray(3) { getValue(it) })) exactRgb
            else Color.HSBtoRGB(getValue(0) / 360f, getValue(1) / 100f, getValue(2) / 100f)
        set(value) {
            exactRgb = value
            val hsb = channels(value)
            for (i in hsb.indices) setValue(i, hsb[i])
        }

    private fun channels(rgb: Int): IntArray {
        val hsb = Color.RGBtoHSB(rgb shr 16 and 0xff, rgb shr 8 and 0xff, rgb and 0xff, null)
        return intArrayOf(Math.round(hsb[0] * 360), Math.round(hsb[1] * 100), Math.round(hsb[2] * 100))
    }
}
