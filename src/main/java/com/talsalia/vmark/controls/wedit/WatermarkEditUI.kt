/*
 * Swing UI delegate for the watermark editor. It paints the background, then either a centered
 * placeholder message when no image is loaded, or the preview image followed by the editor's
 * items, its move hint and any overlays. Each item, the hint and each overlay paint on their own
 * Graphics2D copy, which is disposed afterwards, so any transforms, clips or hints they set don't
 * leak into later painting. Subclasses can replace the background by overriding paintBg.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.JComponent
import javax.swing.plaf.ComponentUI

open class WatermarkEditUI : ComponentUI() {
    public override fun installUI(c: JComponent) {
        super.installUI(c)
        // Marked opaque so Swing won't paint what lies behind the component; paint always starts
        // with paintBg.
        c.isOpaque = true
    }

    @Suppress("RedundantVisibilityModifier")
    public override fun paint(g: Graphics, c: JComponent) {
        val g2d = g as Graphics2D
        val editor = c as WatermarkEdit
        val layout = editor.layout
        val model = editor.imageEditor
        val bounds = layout.editorRect
        paintBg(c, g2d)

        if (model.isImageEmpty) {
            g2d.color = Color.BLACK
            GraphicsUtils.drawCenteredString(g2d, bounds, strings[2])
        } else {
            // If no preview is returned, nothing is drawn for the image, but the items, hint and
            // overlays are still painted.
            val img = model.getImagePreview(layout.previewSize, true)
            if (img != null) {
                val imgRect = layout.imageRect
                // The preview is drawn 1:1 when its width matches imageRect. It goes through
                // drawScaledImage when it is exactly scale times wider, for example a 400-px rect
                // with scale 2 and an 800-px image. Otherwise it is stretched to fit imageRect.
                if (img.width == imgRect.width) {
                    g2d.drawImage(img, imgRect.x, imgRect.y, null)
                } else if (img.width == imgRect.width * RenderSettings.scale) {
                    RenderSettings.drawScaledImage(g2d, img, imgRect.x, imgRect.y)
                } else {
                    g2d.drawImage(img, imgRect.x, imgRect.y, imgRect.width, imgRect.height, null)
                }
            }

            for (item in editor.items) {
                val g2 = g2d.create() as Graphics2D
                try {
                    item.paint(g2)
                } finally {
                    g2.dispose()
                }
            }
            val hintGraphics = g2d.create() as Graphics2D
            try {
                editor.moveHint.paint(hintGraphics)
            } finally {
                hintGraphics.dispose()
            }

            val overlays = editor.overlays
            if (overlays != null) {
                for (overlay in overlays) {
                    val g2 = g2d.create() as Graphics2D
                    try {
                        // Only overlays get antialiased, quality-rendered, pure-stroke drawing;
                        // items and the hint keep whatever hints the component's graphics already
                        // had.
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
                        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)
                        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE)
                        overlay.paint(g2, editor)
                    } finally {
                        g2.dispose()
                    }
                }
            }
        }
    }

    protected open fun paintBg(c: JComponent, g2d: Graphics2D) {
        GraphicsUtils.paintBackgroundGradient(g2d, c)
    }

    companion object {
        private val strings: Array<String> =
            decodeStrings(
                "",
                3,
                56,
                223,
                intArrayOf(50, 208, 130, 137, 42, 47, 89)
            )

        // Decodes the XOR-encrypted string table; each segment after the first is prefixed by its length
        private fun decodeStrings(encoded: String, count: Int, firstLength: Int, key: Int, table: IntArray): Array<String> {
            val result = arrayOfNulls<String>(count)
            var index = 0
            var segmentLength = firstLength
            var position = -1
            if (encoded.isEmpty()) return Array(count) { "" }
            // position starts at -1, so the pre-increment lands on 0 for the first segment and
            // skips the length char for later ones. Each char is XORed with key xor table[i % 7],
            // and i restarts at 0 for every segment.
            while (true) {
                position++
                val chars = encoded.substring(position, position + segmentLength).toCharArray()
                var i = 0
                do {
                    chars[i] = (chars[i].code xor (key xor table[i % 7])).toChar()
                    i++
                } while (i < chars.size)
                result[index++] = String(chars).intern()
                position += segmentLength
                if (position >= encoded.length) {
                    break
                }
                segmentLength = encoded[position].code
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }
    }
}
