/*
 * Action that opens the help address from AppConfig through IO.browse each time it fires.
 */
package com.talsalia.vmark

import com.AppConfig
import com.talsalia.vmark.util.IO
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

/**
 * Opens the help pages in the browser
 */
internal class NavigationHelpAction(navigationController: NavigationController, name: String?) : AbstractAction(name) {
    override fun actionPerformed(event: ActionEvent) {
        IO.browse(AppConfig.helpUrl)
    }
}
