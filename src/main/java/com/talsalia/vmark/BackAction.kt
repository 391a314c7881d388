package com.talsalia.vmark

import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/**
 * Goes back to the previous screen of the navigation; named after that screen
 */
internal class BackAction(private val navigationController: NavigationController) : AbstractAction() {
    override fun actionPerformed(event: ActionEvent) {
        navigationController.popViewController(true)
    }

    fun update() {
        val controllers = navigationController.childControllers
        isEnabled = controllers.size > 1
        putValue(NAME, if (controllers.size > 1) controllers[controllers.size - 2].title else null)
    }
}
