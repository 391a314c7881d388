package com.talsalia.vmark

import javax.swing.JLayeredPane

/**
 * Container panel for the navigation. Arranges the navigation bar at the top, the transition
 * viewer below it, an optional bottom bar, and the optional help button near the bottom right corner
 *
 * @property controller The navigation controller
 */
class NavigationPane(private val controller: NavigationController) : JLayeredPane() {
    
    /**
     * Lays out the navigation bar, bottom bar, transition viewer and help button
     */
    override fun layout() {
        super.layout()
        
        var y = 0
        val totalHeight = height
        
        val size = controller.getNavigationBar().preferredSize
        controller.getNavigationBar().setBounds(0, y, width, size.height)

        var h = totalHeight - size.height
        y += size.height

        val bottomBar = controller.getBottomBar()
        if (bottomBar != null) {
            val size = bottomBar.preferredSize
            bottomBar.setBounds(0, height - size.height, width, size.height)
            h -= size.height
        }

        controller.transitionViewer.setBounds(0, y, width, h)

        val helpButton = controller.helpButton
        if (helpButton != null) {
            val size = helpButton.preferredSize
            helpButton.setBounds(width - 30 - size.width, height - size.height * 2 / 3, size.width, size.height)
        }
    }
}
