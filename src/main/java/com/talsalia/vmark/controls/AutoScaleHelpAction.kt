/*
 * Shows a message dialog from the HELP key and the same auto-scale key that labels that option in
 * the output settings.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.MessageDialog
import com.talsalia.vmark.util.StringKey
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/** The "?" button of an [OptionsPanel]: explains the option. */
internal class AutoScaleHelpAction(panel: OptionsPanel) : AbstractAction() {
    override fun actionPerformed(e: ActionEvent) {
        MessageDialog.showKeys(StringKey.HELP, StringKey.OUTPUT_SETTINGS_CONTROLLER_AUTO_SCALE)
    }
}
