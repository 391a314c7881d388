/*
 * Holds the colour, arrow size and stroke width for snap lines, with sizes scaled through
 * RenderSettings when the object is first accessed. The colour's UIManager key comes from
 * decodeStyleTexts, which uses the same length-prefixed segment and XOR-mask scheme as
 * MoveHintOverlay.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.RenderSettings
import java.awt.Color
import javax.swing.UIManager

// 取不到界面颜色时用蓝色
object SnapLineStyle {
    /**
     * UIManager.getColor returns null for a key it has no colour for, which triggers the blue
     * fallback.
     */
    val snapLineColor: Color = UIManager.getColor(decodeStyleTexts()[0]) ?: Color.blue
    val arrowSize: Double = RenderSettings.scale(8.0)
    val strokeWidth: Float = RenderSettings.scale(2.0).toFloat()
}

// 文字资源在运行时解码
private fun decodeStyleTexts(): Array<String> {
    val result = ArrayList<String>()
    val data = ""
    var length = 27
    var pos = 0
    // With no data it returns a one-element array, so the [0] lookup above still has an entry.
    if (data.isEmpty()) return arrayOf("")
    while (true) {
        val chars = data.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
            chars[j] = (chars[j].code xor (37 xor styleTextMask(j))).toChar()
        }
        result.add(String(chars).intern())
        pos += length
        if (pos >= data.length) {
            return result.toTypedArray()
        }
        // Later segment lengths come from a prefix char, while the first is fixed at 27.
        length = data[pos].code
        pos++
    }
}

private fun styleTextMask(index: Int): Int = when (index % 7) {
    0 -> 43
    1 -> 148
    2 -> 237
    3 -> 65
    4 -> 236
    5 -> 154
    else -> 110
}
