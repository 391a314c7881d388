package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class ApplyToAllAction<T, V>(
    private val button: SimilarItemsButton<T, V>, name: String) : AbstractAction(name) {
    public override fun actionPerformed(e: ActionEvent) {
        if (button.getOpacity() > 0) {
            val value = button.getter.apply(button.self)
            //  invoke the setter on every item
            for (target in button.similarItems) {
                button.setter.accept(target, value)
            }
            //  our job is done, hide now
            button.updateVisibility(false)
        }
    }
}
