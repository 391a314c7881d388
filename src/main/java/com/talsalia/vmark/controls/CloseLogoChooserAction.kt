package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/** The close button of the logo chooser. */
internal class CloseLogoChooserAction(private val chooser: LogoChooserPanel) : AbstractAction() {
    override fun actionPerformed(e: ActionEvent) {
        LogoChooserPanel.getHandler(chooser).closeLogoChooser()
    }
}
