package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class ApplyToAllAction(
    private val model: ApplyToAllButton, name: String) : AbstractAction(name) {
    public override fun actionPerformed(e: ActionEvent) {
        var t: Any?
        if (model.opacityOf > 0) {
            t = model.getGetter().apply(model.self)
            //  invoke the setter on every item
            for (target in model.similarItems) {
                model.getSetter().accept(target, t)
            }
            //  our job is done, hide now
            model.updateVisibility(false)
        }
    }
}
