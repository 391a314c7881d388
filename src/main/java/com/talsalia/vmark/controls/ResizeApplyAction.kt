/*
 * Swing action that tells the resize settings panel its behavior changed each time it is
 * triggered.
 */
package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class ResizeApplyAction(private val editor: ResizeSettingsPanel) : AbstractAction() {
    public override fun actionPerformed(e: ActionEvent) {
        editor.behaviorChanged()
    }
}
