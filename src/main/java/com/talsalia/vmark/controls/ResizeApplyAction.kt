package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class ResizeApplyAction(private val editor: ResizeSettingsEditor) : AbstractAction() {
    public override fun actionPerformed(e: ActionEvent) {
        ResizeSettingsEditor.Companion.rebuildLayoutOf(editor)
    }
}
