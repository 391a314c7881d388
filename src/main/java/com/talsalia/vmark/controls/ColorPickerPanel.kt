/*
 * Combines a colour wheel and a vertical brightness slider that are both attached to one
 * HsbColorModel, and converts between that model's packed RGB value and java.awt.Color. The init
 * block binds the slider to model component 2 and gives the model to the wheel. layout() then
 * resizes the slider after BorderLayout has placed both controls. Change listeners are registered
 * directly on the shared model.
 */
package com.talsalia.vmark.controls

import java.awt.BorderLayout
import java.awt.Color

import javax.swing.JPanel
import javax.swing.JSlider

class ColorPickerPanel : JPanel() {
        internal val model = HsbColorModel()
        private val brightnessSlider: JSlider
        private val wheel: ColorWheel

        init {
            // Component 2 is set before the slider is bound to that same component.
            this.model.setValue(2, 100)
            isOpaque = false
            layout = BorderLayout(0, 0)
            brightnessSlider = JSlider()
            brightnessSlider.setOrientation(JSlider.VERTICAL)
            brightnessSlider.setPaintTicks(false)
            brightnessSlider.setToolTipText(strings[1])
            brightnessSlider.setFocusable(false)
            // The custom track UI receives this panel as well as the slider.
            brightnessSlider.setUI(GradientSliderTrackUI(this, brightnessSlider))
            model.addColorSlider(2, brightnessSlider)
            add(brightnessSlider, strings[2])
            wheel = ColorWheel()
            wheel.setModel(model)
            wheel.setToolTipText(strings[0])
            add(wheel, strings[5])
        }

        fun setColor(color: Color) {
            model.rgb = color.rgb
        }

        fun getColor(): Color {
            return Color(model.rgb)
        }

        @Deprecated("")
        override fun layout() {
            super.layout()
            // This runs after super.layout(), so it replaces the height BorderLayout gave the
            // slider. For example, a 300-pixel-high panel with a 200-pixel wheel gives height 200
            // and y = (300 - 200) / 2 = 50.
            val bounds = brightnessSlider.bounds
            bounds.height = wheel.wheelDiameter
            bounds.y = (height - bounds.height) / 2
            brightnessSlider.bounds = bounds
        }

        fun addChangeListener(listener: () -> Unit) {
            model.addChangeListener(listener)
        }

        companion object {
            private val strings: Array<String>

            init {
                val decoded = ArrayList<String>(6)
                decode("", 3, 74, decoded)
                decode("", 5, 207, decoded)
                // Padding to six entries keeps strings[0] through strings[5] in range, however
                // many entries decode appended.
                while (decoded.size < 6) decoded.add("")
                strings = decoded.toTypedArray()
            }

            // Each segment is a length char followed by that many masked chars;
            // the length of the first segment is passed in separately.
            private fun decode(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
                var length = firstLength
                var pos = 0
                while (data.isNotEmpty()) {
                    val chars = data.substring(pos, pos + length).toCharArray()
                    for (j in chars.indices) {
                        val mask = when (j % 7) {
                            0 -> 124
                            1 -> 26
                            2 -> 136
                            3 -> 187
                            4 -> 78
                            5 -> 217
                            else -> 138
                        }
                        // Each char is XORed with key XOR a mask picked by its index mod 7. The
                        // index restarts at 0 for each segment, so the mask cycle restarts too.
                        chars[j] = (chars[j].code xor (key xor mask)).toChar()
                    }
                    out.add(String(chars).intern())
                    pos += length
                    if (pos >= data.length) break
                    length = data[pos].code
                    pos++
                }
            }
        }
    }
