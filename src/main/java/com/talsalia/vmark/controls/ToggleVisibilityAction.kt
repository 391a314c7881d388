package com.talsalia.vmark.controls

import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.SwingUtilities

internal class ToggleVisibilityAction(@JvmField val container: HiddenCompsPanel, name: String) : AbstractAction(name) {
    public override fun actionPerformed(e: ActionEvent) {
        val toggle = !container.isVisible
        //  apply the new state later on the event dispatch thread
        SwingUtilities.invokeLater(SetVisibleTask(this, toggle))
        putValue(valueKey, if (toggle) Messages.getString(StringKey.CLOSE) else Messages.getString(StringKey.CHANGE))
    }

    companion object {
        private val valueKey: String = ""
    }
}
