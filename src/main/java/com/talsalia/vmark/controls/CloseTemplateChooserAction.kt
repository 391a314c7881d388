package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/** The close button of the template chooser. */
internal class CloseTemplateChooserAction(private val chooser: TemplateChooserPanel) : AbstractAction() {
    override fun actionPerformed(e: ActionEvent) {
        chooser.handler.closeTemplateChooser()
    }
}
