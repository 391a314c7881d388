/*
 * Action that opens a template file dialog and imports the first chosen file; the completion
 * message appears only when importWatermarkFile returns true.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.WatermarkLoader
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.JRootPane

/**
 * Imports a template file chosen by the user into the watermark template
 */
internal class ImportTemplateAction(private val window: MainWindow, rootPane: JRootPane) : AbstractAction() {
    override fun actionPerformed(event: ActionEvent) {
        val files = IO.showOpenDialog(
            Messages.get(StringKey.EDIT_TEMPLATE_ADD_TEMPLATE_TITLE), null,
            Messages.get(StringKey.OPEN_DIALOG_FILTER_TEMPLATES), false, true, false
        )
        // isNotEmpty is checked first, so files[0] is never read from an empty selection.
        if (files.isNotEmpty() && WatermarkLoader.importWatermarkFile(files[0])) {
            MessageDialog.showIn(
                window,
                StringKey.WATERMARK_TEMPLATE_IMPORT_COMPLETE_TITLE,
                StringKey.WATERMARK_TEMPLATE_IMPORT_COMPLETE_TEXT
            )
        }
    }
}
