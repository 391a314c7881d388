/*
 * Pairs a JSlider and a JSpinner over the same min..max range and starting value inside a filling
 * MigLayout, so a number can be set by dragging or by typing. Each control gets its own listener
 * built with this panel, and value is read from the slider's model. The spinner's alignment comes
 * from a two-slot string array built once in the companion.
 */
package com.talsalia.vmark.controls

import javax.swing.DefaultBoundedRangeModel
import javax.swing.JComponent
import javax.swing.JSlider
import javax.swing.JSpinner
import javax.swing.SpinnerNumberModel

import net.miginfocom.layout.CC
import net.miginfocom.swing.MigLayout
import net.miginfocom.layout.LC

internal class SliderSpinnerPanel(private val min: Int, private val max: Int, initialValue: Int, stepSize: Int,
                                  var changeListener: ChangeListenerFn?) : JComponent() {
	val slider: JSlider
	val input: JSpinner
	init {
        layout = MigLayout(LC().fill().insets(""))
        	slider = JSlider()
        	// An extent of 0 lets the value reach max. The model throws IllegalArgumentException
        	// unless min <= initialValue <= max.
        	slider.model = DefaultBoundedRangeModel(initialValue, 0, min, max)
        	slider.orientation = JSlider.HORIZONTAL
        	slider.paintTicks = false
        	// Only the spinner takes keyboard focus.
        	slider.isFocusable = false
        	input = JSpinner()
        	input.model = SpinnerNumberModel(initialValue, min, max, stepSize)
        	input.editor = JSpinner.NumberEditor(input)
        	slider.addChangeListener(SliderChangeListener(this))
        	input.addChangeListener(SpinnerChangeListener(this))
        add(slider, CC().grow())
        // The spinner is aligned by slot 1 and separated from the slider by SmallGap.
        add(input, CC().alignX(strings[1]).gap(ControlDefaults.SmallGap.toString()))
    }
    
    /**
     * Reads the slider's model, not the spinner's.
     */
    val value: Int
        get() = slider.model.value

    companion object {
    	// Encoded block of chunks, each chunk preceded by its length
    	@JvmStatic private val strings = run {
			val tmpStrings = arrayOfNulls<String>(2)
			var tmpCount = 0
			val encoded = ""
			val encodedLength = encoded.length
			var chunkLength = 12
			var index = -1
			val key = 17
			// The loop runs only for a non-empty block; each chunk is preceded by its length, and
			// the first chunk has length 12.
			while (encodedLength > 0) {
				index++
				val charArray = encoded.substring(index, index + chunkLength).toCharArray()
				for (n in charArray.indices) {
					val n5 = charArray[n].code
					val exp = when (n % 7) {
						0 -> 172
						1 -> 255
						2 -> 56
						3 -> 38
						4 -> 103
						5 -> 39
						else -> 200
					}
					charArray[n] = (n5 xor (key xor exp)).toChar()
				}
				tmpStrings[tmpCount++] = String(charArray).intern()
				index += chunkLength
				// Checked before reading the next length character, so the loop never indexes past
				// the end.
				if (index >= encodedLength) {
					break
				}
				chunkLength = encoded[index].code
			}
			// Slots the loop did not fill become empty strings, so callers never see null.
			tmpStrings.fill("", tmpCount)
			tmpStrings
		}
    }
}
