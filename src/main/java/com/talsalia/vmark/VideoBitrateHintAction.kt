/*
 * Label-less Swing action that, when fired, shows a message dialog with no parent, built from the
 * video-bitrate output-setting key and the bitrate hint key.
 */
package com.talsalia.vmark

import com.talsalia.vmark.util.StringKey
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class VideoBitrateHintAction internal constructor() : AbstractAction() {

    override fun actionPerformed(event: ActionEvent) {
        MessageDialog.showIn(
            null,
            StringKey.OUTPUT_SETTINGS_CONTROLLER_VIDEO_BITRATE,
            StringKey.VIDEO_BITRATE_HINT
        )
    }
}
