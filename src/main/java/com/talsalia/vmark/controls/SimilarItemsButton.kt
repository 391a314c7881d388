/*
 * A Swing button whose opacity tracks whether any entry of similarItems yields, through getter, a
 * value different from self's, and which carries an action labelled with the APPLY_TO_ALL message.
 * While displayable it listens to self as a WatermarkItem, and each change notification reruns the
 * check with a 200 ms fade. Opacity is kept as a client property that setOpacity clamps before
 * repainting. The companion builds its string constants once when the class loads, and one of them
 * keys that property.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.ValueChangeListener
import org.jdesktop.core.animation.timing.Animator.Direction
import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener
import java.util.Vector
import java.util.concurrent.TimeUnit
import java.util.function.BiConsumer
import java.util.function.Function
import javax.swing.JButton
import kotlin.math.max
import kotlin.math.min

class SimilarItemsButton<T, V>(
    val similarItems: Vector<T>,
    val self: T,
    val getter: Function<T, V>,
    val setter: BiConsumer<T, V>,
) : JButton(), HierarchyListener, ValueChangeListener<WatermarkItem> {

    /**
     * Guards against adding or removing the listener twice as hierarchy events repeat.
     */
    private var subscribed = false

    /**
     * Opacity the current or running animation is heading to, 1 shown or 0 hidden; the animated
     * path compares against it to skip redundant restarts.
     */
    var targetOpacity = 1f
    var opacityAnimator: Animator? = null

    init {
        action = ApplyToAllAction(this, Messages.get(StringKey.APPLY_TO_ALL))
        subscribed = false
        // Sets the starting opacity at once, with no fade.
        updateVisibility(false)

        addHierarchyListener(this)
    }

    /**
     * Falls back to fully opaque when the property was never set.
     */
    fun getOpacity() = getClientProperty(strings[5]) as Float? ?: 1f
    fun setOpacity(value: Float) {
        // Clamps to 0..1, so 1.4 is stored as 1.0 and -0.2 as 0.0.
        val normalizedAlphaValue = max(0.0f, min(value, 1.0f))

        putClientProperty(strings[5], normalizedAlphaValue)
        repaint()
    }

    // Shows the button only while some similar item holds a different value than this one.
    fun updateVisibility(animated: Boolean) {
        val ownValue = getter.apply(self)
        // With own value 5 and similar values [5, 7], 7 differs so the button shows; an empty list
        // hides it.
        val shouldShow = similarItems.any { getter.apply(it) != ownValue }

        val targetOpacityValue = if (shouldShow) 1f else 0f

        if (!animated) {
            targetOpacity = targetOpacityValue
            setOpacity(targetOpacity)
            return
        }

        // The target is unchanged, so the running fade is left alone rather than restarted from
        // its midpoint.
        if (targetOpacity == targetOpacityValue) return
        targetOpacity = targetOpacityValue

        val initialAlpha = getOpacity()
        // Stops any earlier fade so two animators never drive the opacity at once.
        opacityAnimator?.stop()

        val animation = Animator.Builder()
            .setDuration(200L, TimeUnit.MILLISECONDS)
            .setStartDirection(Direction.FORWARD)
            .setRepeatCount(1L)
            .setInterpolator(AccelerationInterpolator(0.3, 0.3))
            .addTarget(ApplyToAllButtonAnimation(this, initialAlpha))
            .build()
        opacityAnimator = animation
        animation.start()
    }

    // Listens to the own item only while the button is displayable.
    override fun hierarchyChanged(e: HierarchyEvent) {
        // On leaving the displayable hierarchy, unsubscribes from self.
        if (!this.isDisplayable && this.subscribed) {
            (self as WatermarkItem).removeListener(this)
            subscribed = false
        }

        if (!isDisplayable) return
        if (subscribed) return

        (self as WatermarkItem).addListener(this)
        subscribed = true
        // Values may have changed while unsubscribed, so visibility is resynced without animation.
        updateVisibility(false)
    }

    /**
     * Any property change triggers the check, not only the one read by getter.
     */
    override fun onValueChanged(item: WatermarkItem, property: String) {
        updateVisibility(true)
    }

    companion object {
        private val MASKS = intArrayOf(10, 199, 160, 122, 145, 150, 1)

        private val strings: Array<String> = decodeStrings()

        // Encoded string constants, decoded once when the class loads.
        private fun decodeStrings(): Array<String> {
            val decoded = ArrayList<String>(8)
            decodeSegments("", 12, 69, decoded)
            decodeSegments("", 4, 240, decoded)
            // Pads the array to eight entries so fixed indexes such as strings[5] stay in range.
            while (decoded.size < 8) decoded.add("")
            return decoded.toTypedArray()
        }

        // Each segment is preceded by a char holding its length; the first length is given.
        private fun decodeSegments(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
            var length = firstLength
            var index = 0
            while (data.isNotEmpty()) {
                val chars = data.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    // Masks repeat every seven characters and are combined with the segment's key.
                    chars[i] = (chars[i].code xor (key xor MASKS[i % 7])).toChar()
                }
                out.add(String(chars).intern())
                index += length
                // Stops when the data is used up; otherwise the next char gives the next segment's
                // length, e.g. a first length of 12 reads chars 0..11, then the length at 12,
                // resuming at 13.
                if (index >= data.length) return
                length = data[index].code
                index++
            }
        }
    }
}
