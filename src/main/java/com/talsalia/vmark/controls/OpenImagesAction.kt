/*
 * Lets the user pick image files in an open dialog and passes the chosen files to the drop panel's
 * watermark, which adds them.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class OpenImagesAction(private val thumbList: PhotoDropPanel, name: String) : AbstractAction(name) {
    public override fun actionPerformed(e: ActionEvent) {
        // The dialog title and filter text come from localized messages, and the dialog result is
        // turned into a vector before it is handed on.
        val list = IO.Companion.toVector(IO.Companion.showOpenDialog(Messages.getString(StringKey.PICTURES_CONTROLLER_OPEN_DIALOG_TITLE), chooserKey, Messages.getString(StringKey.OPEN_DIALOG_FILTER_IMAGES), true, true, true))
        //  now route those files to the thumbnail list
        thumbList.watermark.addFiles(list)
    }

    companion object {
        private val chooserKey: String = ""
    }
}
