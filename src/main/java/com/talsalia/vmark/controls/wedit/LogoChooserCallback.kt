/*
 * Turns a path picked in the logo chooser into a watermark item in the editor. A path that
 * tryGetAwesomeIcon resolves becomes an icon item, and any other path is loaded as an image. The
 * new item is fitted to the image size, then added, merged into the current item of the same kind,
 * or swapped in for it.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.MessageDialog
import com.talsalia.vmark.ModalGlassPane
import com.talsalia.vmark.controls.LogoChooserHandler
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.util.tryGetAwesomeIcon
import com.talsalia.vmark.watermark.items.AwesomeIconWatermarkItem
import com.talsalia.vmark.watermark.items.ImageWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import javax.swing.JFrame

class LogoChooserCallback(
    private val editor: WatermarkEdit,
    private val frame: JFrame,
    private val currentItem: WatermarkItem?,
) : LogoChooserHandler {

    override fun closeLogoChooser() {
        // Returns without doing anything when another kind of glass pane is installed, so an
        // unrelated pane is never hidden.
        if (frame.getGlassPane() !is ModalGlassPane) return
        (frame.getGlassPane() as ModalGlassPane).setShown(false, true)
    }

    override fun logoChosen(path: String) {
        // The chooser is hidden first, so it is also closed when the image fails to load and the
        // method returns early.
        closeLogoChooser()
        val awesomeIcon = tryGetAwesomeIcon(path)
        val newItem: WatermarkItem
        if (awesomeIcon != null) {
            val awesomeItem = AwesomeIconWatermarkItem()
            awesomeItem.icon = awesomeIcon
            newItem = awesomeItem
        } else {
            val item = ImageWatermarkItem()
            if (!item.loadImage(path)) {
                MessageDialog.showKeys(StringKey.ERROR, StringKey.ERROR_LOADING_LOGO)
                return
            }
            newItem = item
        }
        val imageInfo = editor.imageEditor.meta
        newItem.fitInto(imageInfo.width, imageInfo.height)
        if (currentItem == null) {
            editor.watermark.addItems(newItem)
            editor.imageEditor.selectedItem = newItem
        } else if (currentItem is ImageWatermarkItem&& newItem is ImageWatermarkItem) {
            currentItem.setImageSource(newItem.imageSource())
            editor.imageEditor.selectedItem = currentItem
            editor.imageEditor.notifyListeners(editor.imageEditor, "")
        } else if (currentItem is AwesomeIconWatermarkItem&& newItem is AwesomeIconWatermarkItem) {
            currentItem.icon = newItem.icon
            editor.imageEditor.selectedItem = currentItem
        } else {
            // The item kinds differ, so the new item replaces the current one in the watermark.
            editor.watermark.replaceItem(currentItem, newItem, editor.imageEditor.imageSize)
            editor.imageEditor.selectedItem = newItem
        }
    }
}
