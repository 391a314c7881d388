/*
 * Renders cells of a watermarking report table with a few shared Swing components that are
 * reconfigured on each call. These are a padded label for plain or link text, and a panel holding
 * a fixed label beside a localized result message. Colours, a font, layout constraints and the
 * fixed label text come by index from a table of strings decoded once in the companion object.
 * getTableCellRendererComponent picks the component by column, by whether the item has a link and
 * by whether WatermarkManager reports a session tag, then applies alternating row backgrounds.
 */
package com.talsalia.vmark.watermark

import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import net.miginfocom.swing.MigLayout
import java.awt.Color
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.UIManager
import javax.swing.border.EmptyBorder
import javax.swing.table.TableCellRenderer

internal class WatermarkReportCellRenderer(private val table: WatermarkingReportTable) : TableCellRenderer {

    /**
     * These colours are read from UIManager once in init, so a renderer keeps the values current
     * at its construction.
     */
    private val oddBackground: Color
    private val hyperlinkColor: Color
    private val textColor: Color
    private val errorColor: Color

    /**
     * linkLabel serves every text branch, so each call resets its text and foreground, and a
     * returned component stays valid only until the next call.
     */
    private val linkLabel: JLabel
    private val linkPanel: JPanel
    private val okLabel: JLabel
    private val textLabel: JLabel

    init {
        // Only the left inset is set, to WatermarkingReportTable.rowPadding pixels, so cell text
        // is indented from the edge.
        val border = EmptyBorder(
            0,
            WatermarkingReportTable.rowPadding,
            0,
            0
        )

        oddBackground = UIManager.getColor(texts[11])
        val sessionTag = WatermarkManager.getSessionTag()
        hyperlinkColor = UIManager.getColor(texts[0])
        textColor = UIManager.getColor(texts[8])
        errorColor = UIManager.getColor(texts[4])

        linkLabel = JLabel()
        linkLabel.setBorder(border)
        linkLabel.setOpaque(true)

        linkPanel = JPanel()
        // Layout and column constraints both come from the decoded table.
        linkPanel.setLayout(MigLayout(texts[12], texts[1]))

        okLabel = JLabel()
        okLabel.setFont(UIManager.getFont(texts[5]))
        okLabel.setText(texts[2])

        linkPanel.add(okLabel)

        textLabel = JLabel()
        textLabel.setForeground(errorColor)
        textLabel.setText(Messages.getString(StringKey.REPORT_CONTROLLER_VIEW_RESULT))
        linkPanel.add(textLabel)
    }

    override fun getTableCellRendererComponent(
        table: JTable,
        value: Any,
        isSelected: Boolean,
        hasFocus: Boolean,
        row: Int,
        column: Int
    ): Component {
        var tag: String? = WatermarkManager.getSessionTag()
        var sessionTag = tag
        // value must be a SortableItem, since any other type throws ClassCastException. The table
        // parameter here shadows the field of the same name.
        var item = value as SortableItem
        var component: Component
        // Column 1 without a session tag shows the link in hyperlink colour when the item has one,
        // and the fixed panel otherwise. Every other case shows displayText in textColor.
        if (column == 1 && item.hasLink() && sessionTag == null) {
            linkLabel.setText(item.linkText())
            linkLabel.setForeground(hyperlinkColor)
            component = linkLabel
        } else if (column == 1 && sessionTag == null) {
            component = linkPanel
        } else {
            linkLabel.setText(item.displayText())
            linkLabel.setForeground(textColor)
            component = linkLabel
        }

        // Even rows take the table's own background and return early only without a session tag;
        // with a tag they fall through, so every row ends up with oddBackground. Without a tag,
        // row 4 uses the table background and row 5 uses oddBackground.
        if (row % 2 == 0) {
            component.setBackground(table.getBackground())
            if (sessionTag == null) {
                return component
            }
        }

        component.setBackground(oddBackground)
        return component
    }

    companion object {
        /**
         * This is filled in the companion initializer, before any instance's init reads entries by
         * index.
         */
        private val texts: Array<String> = decodeTexts()

        // Both encoded blobs are decoded once into one table of 14 texts.
        @Suppress("UNCHECKED_CAST")
        private fun decodeTexts(): Array<String> {
            val result = arrayOfNulls<String>(14)
            // empty data: the table reads as empty strings
            result.fill("")
            // The second blob starts at the index returned by the first, so both fill one table in
            // order.
            val count = decodeInto(result, 0, "", '\u0010'.code, 116)
            decodeInto(result, count, "", '\u000e'.code, 102)
            return result as Array<String>
        }

        // Each segment is XOR-decoded; the char after a segment gives the next segment's length.
        private fun decodeInto(out: Array<String?>, start: Int, blob: String, firstLength: Int, base: Int): Int {
            var count = start
            var length = firstLength
            var pos = 0
            while (blob.isNotEmpty()) {
                val chars = blob.substring(pos, pos + length).toCharArray()
                var k = 0
                do {
                    // The mask cycles through seven values by position and restarts at each
                    // segment, and is combined with base, so one char decodes differently by
                    // position and by blob.
                    val mask = when (k % 7) {
                        0 -> 182
                        1 -> 166
                        2 -> 10
                        3 -> 222
                        4 -> 44
                        5 -> 121
                        else -> 234
                    }
                    chars[k] = (chars[k].code xor (base xor mask)).toChar()
                    k++
                } while (k < chars.size)
                // count advances once per stored text, so the output array needs room for every
                // segment.
                out[count++] = String(chars).intern()
                pos += length
                // Returns when a segment ends at or past the blob's end, giving the index just
                // after the last stored text.
                if (pos >= blob.length) {
                    return count
                }
                length = blob[pos].code
                pos++
            }
            return count
        }
    }
}
