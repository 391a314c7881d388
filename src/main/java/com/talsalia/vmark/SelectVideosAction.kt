/*
 * Action that asks the user for videos through IO.showOpenDialog, with a localised title and
 * filter. It converts the chosen files with IO.toVector and hands them to the drop panel's
 * addFiles.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.IO
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/**
 * Opens the file chooser and adds the chosen videos to the list
 */
internal class SelectVideosAction(private val panel: VideoDropPanel, name: String) : AbstractAction(name) {
    override fun actionPerformed(event: ActionEvent) {
        val files = IO.showOpenDialog(
            Messages.getString(StringKey.VIDEOS_CONTROLLER_OPEN_DIALOG_TITLE),
            "",
            Messages.getString(StringKey.OPEN_DIALOG_FILTER_VIDEOS),
            true,
            true,
            true
        )
        panel.addFiles(IO.toVector(files))
    }
}
