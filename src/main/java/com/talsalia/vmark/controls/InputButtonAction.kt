package com.talsalia.vmark.controls

import com.talsalia.vmark.MessageDialog
import com.talsalia.vmark.util.StringKey
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/** The "?" button of an [InputPanel]: shows the help. */
internal class InputButtonAction(panel: InputPanel) : AbstractAction() {
    override fun actionPerformed(e: ActionEvent) {
        MessageDialog.showKeys(StringKey.HELP, StringKey.HELP)
    }
}
