package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class ApplyToAllAction<T, V>(
    private val model: SimilarItemsButton<T, V>, name: String) : AbstractAction(name) {
    public override fun actionPerformed(e: ActionEvent) {
        var t: V
        if (model.getOpacity() > 0) {
            t = model.getter.apply(model.self)
            //  invoke the setter on every item
            for (target in model.similarItems) {
                model.setter.accept(target, t)
            }
            //  our job is done, hide now
            model.updateVisibility(false)
        }
    }
}
