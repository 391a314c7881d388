/*
 * Builds a Swing overlay panel for the watermark editor that shows one of two contents.
 * rebuildLayout shows a pointer arrow, a wrapped hint chosen from the current selection and, only
 * when the watermark has items, an "or" label above a remove-all button. showOptions replaces that
 * content with the item's own controls, which the item adds itself, plus a remove button labelled
 * for the item's kind. The arrow target is taken from the selected item's view or from the
 * navigation bar, and is set again on the first paint after a rebuild at which the arrow is
 * displayable. MigLayout specs and an action property key are read from a companion array filled
 * when the class loads.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.WatermarkButtonUI
import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.Navigation
import com.talsalia.vmark.imaging.GeometryUtils
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.items.AwesomeIconWatermarkItem
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.ImageWatermarkItem
import com.talsalia.vmark.watermark.items.TextWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import java.awt.Color
import java.awt.Font
import java.awt.Graphics
import java.awt.Point
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextArea
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import net.miginfocom.layout.CC
import net.miginfocom.swing.MigLayout
import net.miginfocom.layout.LC
import net.miginfocom.layout.AC

/**
 * Overlay panel of the watermark editor showing a hint, an arrow and the remove button.
 *
 * @see PointerArrow
 */
class WatermarkItemOptionsPanel(val watermarkEdit: WatermarkEdit) : JPanel() {

    /**
     * One button instance is reused by both layouts; only its action's label value changes between
     * them.
     */
    private val removeButton: JButton
    private val hintLabel: JTextArea
    private val orLabel: JLabel


    /**
     * Use [updateArrowPosition] to move [arrowIcon] to where needed.
     */
    private val arrowIcon: PointerArrow

    /**
     * Set by rebuildLayout and cleared by the next paintComponent that finds the arrow
     * displayable, so the arrow target is set once more per rebuild and not on every paint.
     */
    private var updateArrowIconOnPaint = false


    /** Font of the hint and "or" labels. */
    private val hintFont: Font by lazy(HintFontProvider)

    /** Text color of the hint and "or" labels. */
    private val hintColor: Color by lazy(HintColorProvider)

    init {
        // Cells wrap after three columns. Column 1 grows, so the hint takes the width left over by
        // the arrow column.
        layout = MigLayout(
            LC().fillX().wrapAfter(3)
                .gridGapX("${ControlDefaults.MediumGap}").gridGapY("")
                .insets("${ControlDefaults.MediumGap}"),
            AC().gap("${ControlDefaults.SmallGap}").align(strings[5], 0)
                .align(strings[9], 1).grow(100f, 1)
        )
        isOpaque = true
        // setUI runs after isOpaque is set, so the installed UI paints an opaque panel.
        setUI(BorderColorPanelUI())

        removeButton = JButton(RemoveItemAction(this))
        removeButton.setUI(WatermarkButtonUI())

        hintLabel = JTextArea(HintText())
        hintLabel.font = hintFont
        hintLabel.foreground = hintColor
        hintLabel.lineWrap = true
        hintLabel.wrapStyleWord = true
        hintLabel.isOpaque = false
        // Dropping the highlighter and editability makes the text area act as a multi-line label
        // that wraps at word boundaries.
        hintLabel.highlighter = null
        hintLabel.isEditable = false

        orLabel = JLabel(Messages.get(StringKey.OR))
        orLabel.font = hintFont
        orLabel.foreground = hintColor
        orLabel.isOpaque = false
        orLabel.horizontalTextPosition = SwingConstants.CENTER

        arrowIcon = PointerArrow()

        rebuildLayout()
    }

    /** Shows the controls of [item] and a remove button labelled for its kind. */
    fun showOptions(item: WatermarkItem) {
        (layout as MigLayout).setRowConstraints(AC())
        // Clears the hint layout before the item adds its own components. The remove button is
        // appended after them so it stays last.
        removeAll()
        item.buildHud(this, watermarkEdit)

        // The group test comes first, so a text or image item that belongs to a group still gets
        // the remove-group label.
        val actionKey = if (item.group != null || item is GroupedWatermarkItem) {
            StringKey.EDIT_TEMPLATE_REMOVE_GROUP
        } else if (item is TextWatermarkItem) {
            StringKey.EDIT_TEMPLATE_REMOVE_TEXT
        } else if (item is ImageWatermarkItem || item is AwesomeIconWatermarkItem) {
            StringKey.EDIT_TEMPLATE_REMOVE_LOGO
        } else {
            StringKey.EDIT_TEMPLATE_REMOVE_ALL
        }
        removeButton.action.putValue(strings[8], Messages.get(actionKey))

        add(removeButton, CC().span(1).wrap().gapTop("${ControlDefaults.LargeGap}"))
        // The container's children changed, so validate lays them out again right away.
        validate()
    }
    // ────────────────────────────────────────────────────────────────────────
    // UI Layout.
    // ────────────────────────────────────────────────────────────────────────

    /**
     * Shows the hint for the current selection and, when the template has items, the remove-all button.
     */
    fun rebuildLayout() {
        // Passed on to updateArrowPosition. There, 0 stops at the first target found, and any
        // other value falls through to the later cases.
        val branchFlag = WatermarkEdit.branchFlag()

        val selectedItem = watermarkEdit.imageEditor.selectedItem
        val hintString = when {
            selectedItem == null -> HintText()
            selectedItem.group != null || selectedItem is GroupedWatermarkItem -> {
                Messages.get(StringKey.WATERMARK_EDIT_CLICK_WATERMARK_GROUP)
            }
            else -> {
                Messages.get(StringKey.WATERMARK_EDIT_CLICK_WATERMARK_SINGLE)
            }
        }

        // Selecting everything and replacing the selection swaps the whole hint text in place on
        // the existing text area.
        hintLabel.selectAll()
        hintLabel.replaceSelection(hintString)

        updateArrowPosition(selectedItem, branchFlag)
        // The target set just above may use bounds that are not final yet, so the next paint sets
        // it again.
        updateArrowIconOnPaint = true

        removeAll()
        add(arrowIcon, CC().alignY(strings[10]).gapRight("${ControlDefaults.MediumGap}"))
        add(hintLabel, CC().alignY(strings[10]).growX().wrap())

        // Without items there is nothing to remove, so the "or" label and the remove-all button
        // are left out.
        if (watermarkEdit.watermark.items.size > 0) {
            (layout as MigLayout).setRowConstraints(AC().grow(100f, 0).grow(100f, 2).shrink(100f, 1))

            removeButton.action.putValue(strings[8], Messages.get(StringKey.EDIT_TEMPLATE_REMOVE_ALL))
            // The split and wrap put the "or" label and the button in one cell, with the button on
            // the line below the label.
            add(orLabel, CC().split(2).alignX(strings[3])
                .gapTop("${ControlDefaults.LargeGap}").wrap()
            )
            add(removeButton, CC().split(2).alignX(strings[3])
                .alignY(strings[0]).gapTop("${ControlDefaults.LargeGap}")
            )
        }
    }

    override fun paintComponent(graphics: Graphics?) {
        val branchFlag = WatermarkEdit.branchFlag()

        super.paintComponent(graphics)
        // The flag is cleared before the arrow is moved, so the repaint that follows does not move
        // it again.
        if (arrowIcon.isDisplayable && updateArrowIconOnPaint) {
            updateArrowIconOnPaint = false
            updateArrowPosition(watermarkEdit.imageEditor.selectedItem, branchFlag)
        }
    }

    private fun updateArrowPosition(selectedItem: WatermarkItem?, branchFlag: Int) {
        if (selectedItem != null) {
            // The arrow points at the centre of the selected item's on-screen view.
            val selectedItemView = watermarkEdit.getItemHandler(selectedItem)
            val watermarkBounds = selectedItemView.bounds
            arrowIcon.setPointsTo(GeometryUtils.centerPoint(watermarkBounds))
            if (branchFlag == 0) {
                return
            }
        }

        val navigationController = Navigation.findNavigationController(this)
        val navigationBar = navigationController?.getNavigationBar()
        if (navigationBar != null) {
            val navigationBounds = navigationBar.bounds
            // The centre is taken in the bar's own coordinates. For a bar 200×40 this gives (100,
            // 20). The point is then mapped through screen coordinates into watermarkEdit's space,
            // where the arrow target is measured.
            val midNavBar = Point(navigationBounds.width / 2, navigationBounds.height / 2)
            SwingUtilities.convertPointToScreen(midNavBar, navigationBar)
            SwingUtilities.convertPointFromScreen(midNavBar, watermarkEdit)
            arrowIcon.setPointsTo(midNavBar)
            if (branchFlag == 0) {
                return
            }
        }

        // This is reached when nothing is selected and no navigation bar is found, or whenever
        // branchFlag is non-zero.
        arrowIcon.setPointsTo(null)
    }

    private companion object {
        /** Offsets cycled over the characters of each encoded string. */
        private val KEY_OFFSETS = intArrayOf(37, 6, 243, 228, 78, 191, 35)

        /** Layout specs and the action key, decoded once when the class is loaded. */
        val strings: Array<String> = ArrayList<String>(13).also {
            // The segments are appended in this order, which fixes the index of each decoded
            // entry.
            decodeSegment("", 3, 200, it)
            decodeSegment("", 2, 230, it)
            // Pads the array to 13 entries so every fixed index used above exists, even if
            // decoding added fewer.
            while (it.size < 13) it.add("")
        }.toTypedArray()

        /**
         * Reads [data] as a run of chunks, each led by its length (the first length is given), and XORs every
         * character with [key] and a cycling offset.
         */
        private fun decodeSegment(data: String, firstLength: Int, key: Int, into: MutableList<String>) {
            // index starts at -1 so that the increment at the top of each pass lands on the
            // chunk's first character. On later passes the same increment steps over the length
            // character.
            var length = firstLength
            var index = -1
            while (data.isNotEmpty()) {
                index++
                val chars = data.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    // i restarts at 0 for each chunk, so the offset cycle begins again with every
                    // chunk.
                    chars[i] = (chars[i].toInt() xor (key xor KEY_OFFSETS[i % 7])).toChar()
                }
                into.add(String(chars).intern())
                index += length
                if (index >= data.length) {
                    return
                }
                // The character after a chunk gives the next chunk's length. For example, with
                // firstLength 3, characters 0–2 are read, character 3 holds the next length, and
                // the next chunk starts at 4.
                length = data[index].toInt()
            }
        }
    }
}
