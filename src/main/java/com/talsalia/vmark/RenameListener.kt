package com.talsalia.vmark

import com.talsalia.vmark.controls.RenameSettingsPanel

/**
 * Writes the renaming settings of the panel into the output settings
 */
internal class RenameListener(private val controller: VideoOutputSettingsController) : ValueChangeListener<RenameSettingsPanel> {
    override fun onValueChanged(value: RenameSettingsPanel, name: String) {
        controller.task.outputSettings.setRenaming(value.settings)
    }
}
