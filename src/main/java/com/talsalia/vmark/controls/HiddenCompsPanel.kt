/*
 * Replaces a row of sibling components with this panel, and puts the row back when the panel is
 * hidden. The panel's parent must sit inside a TransitionViewer. Showing the panel hides each
 * sibling between the row's leading JLabel and the panel and records it as a HiddenComponent, all
 * inside the viewer's updateContent with a RectAnimation. Hiding restores and clears those records
 * through a RectRestore. The companion's instance lets a newly shown panel close the one shown
 * before it, and changeButton toggles visibility while its text switches between the Change and
 * Close messages.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import java.awt.Rectangle
import java.awt.event.ActionEvent
import java.util.Vector
import javax.swing.AbstractAction
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import kotlin.math.max
import net.miginfocom.layout.CC
import net.miginfocom.layout.LC
import net.miginfocom.swing.MigLayout
import kotlin.math.min

class HiddenCompsPanel(child: JComponent) : JComponent() {

    /**
     * Vertical band covered by the row, from its label up to this panel, at full container width;
     * set when the panel is shown and reused as the restore area when it is hidden.
     */
    private var originalRect: Rectangle =Rectangle()
    val changeButton: JButton = JButton(ToggleVisibilityAction(Messages.get(StringKey.CHANGE)))

    /**
     * Siblings hidden by the last show; they are restored and the list is emptied on hide.
     */
    private val hiddenComps: Vector<HiddenComponent> = Vector()

    override fun setVisible(value: Boolean) {
        // A call with the current state does nothing, so the button text is only rewritten on a
        // real change.
        if (this.isVisible != value) {
            // Before the panel is displayable, as with the isVisible = false in init, only the
            // flag is set and nothing is animated.
            if (!this.isDisplayable) {
                super.setVisible(value)
            } else if (!value) {
                val container = this.parent
                val viewer = container.parent as TransitionViewer
                viewer.updateContent(
                    {
                        hiddenComps.forEach { it.restore() }
                        hiddenComps.clear()
                        super.setVisible(false)
                        container.revalidate()
                    },
                    RectRestore(this.originalRect),
                    200
                )
            } else {
                // Showing a second panel first hides the one recorded in instance, which restores
                // that panel's row.
                if (instance !== this && instance != null) {
                    instance!!.isVisible = false
                }

                val container = this.parent
                val viewer = container.parent as TransitionViewer
                var start = -1
                var end = -1
                // For children [label, A, B, this] at indices 0..3, end becomes 3 and start walks
                // back to 0; a JLabel must precede this panel for the walk to stop.
                for (i in 0 until container.componentCount) {
                    if (container.getComponent(i) === this) {
                        end = i
                        start = i
                        // walk back to the label that heads this row
                        while (container.getComponent(start) !is JLabel) {
                            --start
                        }
                    }
                }

                val label = container.getComponent(start) as JLabel
                val labelX = label.x
                var top = container.height
                var bottom = 0

                (start until end).map { container.getComponent(it) }.forEach {
                    top = min(top, it.y)
                    bottom = max(bottom, it.y + it.height)
                }

                this.originalRect = Rectangle(0, top, container.width, bottom - top)
                viewer.updateContent(
                    {
                        // Starts at start + 1 so the label itself stays visible.
                        for (i in start + 1 until end) {
                            val component = container.getComponent(i)
                            hiddenComps.add(HiddenComponent(component))
                            component.isVisible = false
                        }
                        label.setLocation(labelX, label.y)
                        super.setVisible(true)
                    },
                    RectAnimation(
                        this.originalRect
                    ),
                    200
                )
                instance = this
            }

            // Stores the new text under the key held in strings[1]: Close once shown, Change once
            // hidden.
            this.changeButton.action.putValue(
                strings[1],
                if (value) Messages.get(StringKey.CLOSE) else Messages.get(StringKey.CHANGE)
            )
        }
    }

    private inner class ToggleVisibilityAction(name: String) : AbstractAction(name) {
        override fun actionPerformed(e: ActionEvent?) {
            this@HiddenCompsPanel.isVisible = !this@HiddenCompsPanel.isVisible
        }
    }

    companion object {
        private val strings: Array<String?> = decodeStrings()
        /**
         * Last panel shown, checked when another panel opens.
         */
        private var instance: HiddenCompsPanel? = null

        // Each encoded part is a run of length-prefixed chunks, every char masked with the part's key
        private fun decodeStrings(): Array<String?> {
            val result = arrayOfNulls<String>(6)
            var count = 0
            val parts = arrayOf("", "")
            val firstLengths = intArrayOf('`'.toInt(), '7'.toInt())
            val keys = intArrayOf(140, 18)
            val mask = intArrayOf(226, 33, 223, 131, 78, 71, 111)
            for (p in parts.indices) {
                val part = parts[p]
                var length = firstLengths[p]
                var pos = 0
                while (true) {
                    if (part.isEmpty()) {
                        result[count++] = ""
                        break
                    }
                    val chars = part.substring(pos, pos + length).toCharArray()
                    for (i in chars.indices) {
                        chars[i] = (chars[i].toInt() xor (keys[p] xor mask[i % 7])).toChar()
                    }
                    result[count++] = String(chars).intern()
                    pos += length
                    if (pos >= part.length) {
                        break
                    }
                    length = part[pos].toInt()
                    pos++
                }
            }
            // Slots that were never filled hold "" instead of null.
            result.fill("", count)
            return result
        }
    }


    init {
        changeButton.isDefaultCapable = false
        changeButton.isFocusable = false
        layout = MigLayout(
            LC().fill().insets("")
        )
        // JComponent starts out visible, so this call takes setVisible's non-displayable branch
        // and only clears the flag.
        isVisible = false
        isOpaque = true
        background = ControlDefaults.BorderColor
        add(child, CC().grow())
    }
}
