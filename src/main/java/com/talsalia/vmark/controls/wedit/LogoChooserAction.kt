/*
 * Opens a logo chooser on an action event, showing it inside a modal glass pane laid over the
 * frame.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.ModalGlassPane
import com.talsalia.vmark.controls.LogoChooserPanel
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JFrame

internal class LogoChooserAction(
        private val frame: JFrame,
        private val logoChooser: LogoChooserCallback,
    ) : ActionListener {

    override fun actionPerformed(event: ActionEvent) {
        val glassPane = ModalGlassPane(frame, 230, true)
        glassPane.add(LogoChooserPanel(logoChooser))
        // Installing the pane on the frame lets LogoChooserCallback.closeLogoChooser find and hide
        // it later.
        frame.setGlassPane(glassPane)
        glassPane.setShown(true, true)
    }
}
