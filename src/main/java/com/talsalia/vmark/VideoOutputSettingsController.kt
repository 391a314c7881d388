/*
 * Lays out the output settings of a video watermarking task and starts the batch. createControls
 * seeds its input controls from task.outputSettings or task.getVideoSettings(), and every listener
 * and the start action it creates is given this controller. startWatermarking checks the folder,
 * repairs the resize settings, saves the items and starts processing. Constraint strings and the
 * UIManager font key come from table x, which the companion object fills once.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.controls.OptionsPanel
import com.talsalia.vmark.controls.OutputFolderField
import com.talsalia.vmark.controls.RenameSettingsPanel
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.ResizeSettings
import com.talsalia.vmark.watermark.BatchReport
import com.talsalia.vmark.watermark.VideoWatermarkTask
import com.talsalia.vmark.watermark.WatermarkLoader
import net.miginfocom.layout.CC
import java.awt.Font
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.SwingConstants
import javax.swing.UIManager

internal class VideoOutputSettingsController(val task: VideoWatermarkTask) : OutputSettingsController(task) {
    override fun createControls(parent: JComponent) {
        // Scaled once and reused. It supplies the first number in the folder label and field
        // constraints, with SmallGap added for the label, and two thirds of it by integer division
        // supplies the second; 45 gives 30.
        val rightColumnOffset = RenderSettings.scale(45)
        outputFolderLabel = JLabel(Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_OUTPUT_FOLDER))
        outputFolderLabel.setFont(UIManager.getFont(x[20]))
        // The parenthesised sum is added as a number before it joins the string, so with SmallGap
        // 5 and an offset of 45 the constraint gets 50, not 545.
        parent.add(outputFolderLabel, x[15] + (ControlDefaults.SmallGap + rightColumnOffset) + x[13] + rightColumnOffset * 2 / 3)
        outputFolderField = OutputFolderField()
        outputFolderField.setFolder(task.outputSettings.getOutputFolder())
        outputFolderField.setChangeListener(OutputFolderListener(this))
        parent.add(outputFolderField, x[11] + rightColumnOffset + x[13] + rightColumnOffset * 2 / 3)
        autoScaleLabel = JLabel(Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_AUTO_SCALE))
        autoScaleToggle = OptionsPanel()
        autoScaleToggle.setOptionSelected(task.outputSettings.getAutoScale())
        autoScaleToggle.addOptionListener(AutoScaleListener(this))
        val toggleHeight: Int = autoScaleToggle.getPreferredSize().height
        // Half the height difference centres the label against the toggle: a 24-pixel toggle and a
        // 16-pixel label give 4, which is added to the label's SmallGap.
        val labelOffset: Int = (toggleHeight - autoScaleLabel.getPreferredSize().height) / 2
        parent.add(autoScaleLabel, x[15] + (ControlDefaults.SmallGap + labelOffset))
        parent.add(autoScaleToggle, x[0] + ControlDefaults.SmallGap)
        parent.add(JLabel(Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_VIDEO_FORMAT)), CC().alignX(x[23]).alignY(x[10]).gapTop("" + ControlDefaults.SmallGap))
        parent.add(VideoFormatComboBox(task.getVideoSettings()), CC().wrap())
        parent.add(JLabel(Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_VIDEO_BITRATE)), x[15] + ControlDefaults.SmallGap)
        val videoSettingsPanel = VideoSettingsPanel(task.getVideoSettings())
        videoSettingsPanel.setFocusable(false)
        parent.add(videoSettingsPanel, x[24])
        parent.add(JLabel(Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_RENAME_PHOTOS)), x[15] + ControlDefaults.SmallGap)
        renameToggle = RenameSettingsPanel()
        renameToggle.settings = task.outputSettings.getRenaming()
        renameToggle.changeListener = RenameListener(this)
        parent.add(renameToggle, x[22])
        val startButton = JButton(StartWatermarkingAction(this, Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_WATERMARK_VIDEOS)))
        startButton.setUI(ColoredTextButtonUI())
        parent.add(startButton, x[17] + ControlDefaults.LargeGap * 2 + x[19])
        val originalsNotice = JLabel(x[12] + Messages.get(StringKey.OUTPUT_SETTINGS_CONTROLLER_ORIGINALS_NOTICE_VIDEOS) + x[4])
        originalsNotice.setFont(originalsNotice.getFont().deriveFont(Font.ITALIC))
        originalsNotice.setHorizontalAlignment(SwingConstants.CENTER)
        parent.add(originalsNotice, x[16] + ControlDefaults.SmallGap + x[9])
    }

    @Override
    override fun addUpgradeLink() {
    }

    override fun startWatermarking() {
        // Without an output folder nothing is saved or processed; startAnimation is the only
        // effect.
        if (!task.outputSettings.hasOutputFolder()) {
            startAnimation()
            return
        }
        // The resize is reset before saveItems, so the backup holds the default rather than the
        // invalid values.
        if (!task.outputSettings.getResize().isValid()) {
            task.outputSettings.setResize(ResizeSettings.DEFAULT)
        }
        WatermarkLoader.saveItems(task, WatermarkLoader.getBackupPath())
        task.processInThreads(1, WatermarkingWorkers.factory)
    }

    override fun showReportController(progress: BatchReport) {
        if (delegate != null) {
            delegate.pushViewController(ReportController(task, progress), true)
        }
    }

    companion object {
        private val x: Array<String> = unpackStrings()

        private fun unpackStrings(): Array<String> {
            // Both calls fill one 26-slot table. The first starts at index 0 with key 219, and the
            // second starts at the index the first returns, with key 105.
            val table = Array(26) { "" }
            val count = unpack("", 19, 219, table, 0)
            unpack("", 4, 105, table, count)
            return table
        }

        // Splits a packed string into length-prefixed segments and decodes each one into the table
        private fun unpack(packed: String, firstLength: Int, key: Int, table: Array<String>, start: Int): Int {
            // The first segment has the given length, and each later length is the code of the
            // character after the previous segment. A 4-character segment, a character with code 2
            // and a 2-character segment fill two slots and return start + 2.
            var count = start
            var offset = 0
            var length = firstLength
            while (packed.isNotEmpty()) {
                table[count++] = decode(packed.substring(offset, offset + length), key)
                offset += length
                if (offset >= packed.length) {
                    return count
                }
                length = packed[offset].toInt()
                offset++
            }
            return count
        }

        // XORs every character with the segment key and a mask repeating every seven positions
        private fun decode(segment: String, key: Int): String {
            // Each character is XORed with key XOR mask[index % 7], so index 8 uses 146; applying
            // the same key again restores the input.
            val mask = intArrayOf(128, 146, 108, 136, 85, 238, 84)
            val chars = segment.toCharArray()
            for (index in chars.indices) {
                chars[index] = (chars[index].toInt() xor (key xor mask[index % 7])).toChar()
            }
            return String(chars).intern()
        }
    }
}
