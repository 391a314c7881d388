/*
 * Handles the template chooser by hiding the glass pane and adding the chosen template's items to
 * the editor's watermark, then selecting the first item. In the free version, a premium template
 * only brings up the upgrade dialog and adds nothing.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.MessageDialog
import com.talsalia.vmark.LicenseManager
import com.talsalia.vmark.ModalGlassPane
import com.talsalia.vmark.controls.TemplateChooserHandler
import com.talsalia.vmark.imaging.ImageInfo
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.WatermarkPreviewRenderer
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import javax.imageio.IIOException
import javax.swing.JFrame

class TemplateChooserCallback(
    private val editor: WatermarkEdit,
    private val glassPane: ModalGlassPane,
    private val frame: JFrame,
) : TemplateChooserHandler {

    override fun closeTemplateChooser() = glassPane.setShown(false, true)

    override fun templateChosen(template: WatermarkPreviewRenderer) {
        glassPane.setShown(false, true)
        val kind = template.kind

        if (LicenseManager.isPremiumTemplate(kind) && LicenseManager.isFreeVersion()) {
            MessageDialog.showUpgradeDialog(frame, kind,
                Messages.getString(StringKey.UPGRADE_DIALOG_WATERMARK_TEMPLATE))
            return
        }

        val items = try {
            val info = editor.imageEditor.meta
                .copy(imageIndex = -1, imageCount = editor.watermark.items.size)
            template.createItems(info)
        } catch (e: IIOException) {
            // The current image could not be read; build the template on a default 300x300 image
            e.printStackTrace()
            template.createItems(
                ImageInfo().withSize(300, 300))
        }

        editor.watermark.addItems(*items)

        // Selection expects at least one item. When the first item is a group, its first member is
        // selected rather than the group.
        if (items[0] is GroupedWatermarkItem) {
            editor.imageEditor.selectedItem = (items[0] as GroupedWatermarkItem).items[0]
        } else {
            editor.imageEditor.selectedItem = items[0]
        }
    }
}
