/*
 * Swing action that runs the supplied Kotlin function each time it is triggered.
 */
package com.talsalia.vmark.controls

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class FunctionAction(private val callback: () -> Unit) : AbstractAction() {
    override fun actionPerformed(e: ActionEvent) {
        callback()

    }
}
