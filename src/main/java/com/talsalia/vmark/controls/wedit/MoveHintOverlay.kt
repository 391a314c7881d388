/*
 * Draws a fading, translucent hint box beside the selected watermark's move handle. The box has
 * two rows, each with an arrow and the watermark's rounded horizontal or vertical distance to an
 * image edge. show() captures the selected item, sets full opacity and schedules a delayed fade,
 * while hide() swaps that for an immediate fade. Each animation step lowers opacity and repaints
 * the WatermarkEdit, which calls paint(g) here. Painting does nothing while opacity is 0 or no
 * item has been captured, and the suffix after both numbers comes from the companion's
 * runtime-decoded texts.
 */
package com.talsalia.vmark.controls.wedit

import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.imaging.ColorUtils
import com.talsalia.vmark.imaging.GraphicsUtils
import com.talsalia.vmark.watermark.items.WatermarkItem
import org.jdesktop.core.animation.timing.Animator.Direction
import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.geom.Line2D
import java.awt.geom.Path2D
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

// 显示选中水印与图片边缘距离的提示(以蒙版来显示)
class MoveHintOverlay(internal val we: WatermarkEdit) {
    /**
     * Ranges from 0 to 1: show sets it to 1 and the animators lower it as 1 - fraction. It scales
     * the alpha of the box and text, and at 0 paint draws nothing.
     */
    private var opacity = 0.0

    /**
     * The item captured by the last show(); paint measures this one, which may differ from the
     * current selection.
     */
    private var item: WatermarkItem? = null

    /**
     * Move-handle bounds from the last paint that had a selection, reused after the selection is
     * gone so a fading hint stays where it was.
     */
    private var cachedMoveButtonBounds: Rectangle? = null

    /**
     * The one current fade; show and hide stop it before replacing it so two fades never write
     * opacity at once.
     */
    private var hideAnimator: Animator? = null

    // 缓存的hint提示框位置与大小
    private var lastBounds: Rectangle? = null

    /**
     * Acts only while the hint is visible; it starts a 500 ms fade with no start delay, skipping
     * the 1.5 s wait that show scheduled.
     */
    fun hide() {
        if (opacity != 0.0 && item != null && hideAnimator != null) {
            hideAnimator!!.stop()
            hideAnimator = Animator.Builder()
                .setDuration(
                    500L,
                    TimeUnit.MILLISECONDS
                )
                .setStartDirection(Direction.FORWARD)
                .setRepeatCount(1)
                .setInterpolator(AccelerationInterpolator(0.3, 0.3))
                .addTarget(
                    Callback(
                        { fraction: Double -> this.opacity = 1 - fraction; we.repaint() })
                )
                .build()
            hideAnimator!!.start()
        }
    }

    fun show() {
        // Without a selected item the call is ignored and any running fade carries on.
        val item = we.imageEditor.selectedItem
        if (item != null) {
            if (hideAnimator != null) {
                hideAnimator!!.stop()
            }
            // Opacity jumps to full at once; the new animator only starts lowering it after a 1500
            // ms delay, then fades it over 500 ms.
            opacity = 1.0

            this.item = item
            hideAnimator = Animator.Builder()
                .setDuration(
                    500L,
                    TimeUnit.MILLISECONDS
                )
                .setStartDelay(
                    1500L,
                    TimeUnit.MILLISECONDS
                )
                .setStartDirection(Direction.FORWARD)
                .setRepeatCount(1)
                .setInterpolator(AccelerationInterpolator(0.3, 0.3))
                .addTarget(
                    Callback(
                        { fraction: Double -> this.opacity = 1 - fraction; we.repaint() })
                )
                .build()
            hideAnimator!!.start()
        }
    }

    fun paint(g: Graphics2D) {
        val orientation = WatermarkEdit.orientation()
        if (opacity != 0.0 && item != null) {
            val containerSize = we.imageEditor.imageSize
            // 水印边界
            val bounds = item!!.getBounds(containerSize)

            // 计算x的参考距离
            var titleX: Double
            var indicateX: Double
            // Picks the nearer horizontal edge. E.g. width 1000 and bounds 600..800 give center
            // 700 ≥ 500, so titleX = 200 with the arrow at 90 (right); an item in the left half
            // uses minX with 270 (left). A nonzero orientation sends the right-half case to the
            // left edge too.
            if (bounds.centerX >= containerSize.width / 2) {
                titleX = (containerSize.width - bounds.maxX)
                indicateX = 90.0
                if (orientation != 0) {
                    titleX = bounds.minX
                    indicateX = 270.0
                }
            } else {
                titleX = bounds.minX
                indicateX = 270.0
            }

            // 计算y的参考距离
            var titleY: Double
            var indicateY: Double
            // Same choice vertically: the lower half measures to the bottom edge with the arrow at
            // 180 (down), otherwise to the top with 0 (up); a nonzero orientation forces the top.
            if (bounds.centerY >= containerSize.height / 2) {
                titleY = (containerSize.height - bounds.maxY)
                indicateY = 180.0
                if (orientation != 0) {
                    titleY = bounds.minY
                    indicateY = 0.0
                }
            } else {
                titleY = bounds.minY
                indicateY = 0.0
            }

            // Distances are rounded to whole numbers before the shared suffix is appended.
            val textX = Math.round(titleX).toString() + texts[2]
            val textY = Math.round(titleY).toString() + texts[2]

            val font = g.font
            // The font is set on g before measuring, so getTextSize and the later drawing use the
            // same bold font at 80% size.
            g.setFont(
                font.deriveFont(Font.BOLD, font.size * 0.8f)
            )

            val sizeX = GraphicsUtils.getTextSize(g, textX)
            val sizeY = GraphicsUtils.getTextSize(g, textY)

            // 蒙版内间隙
            val padding = ControlDefaults.SmallGap
            // 蒙版与移动按钮间隙，同时作为圆角大小
            val hintGap = ControlDefaults.SmallGap * 3 / 2
            //箭头与文字间隙
            val titleGap = ControlDefaults.SmallGap * 2 / 3
            // 箭头长度
            val arrowSize = ControlDefaults.SmallGap * 3 / 2

            // Fits the arrow column plus the wider text. E.g. with SmallGap 6, integer division
            // gives hintGap 9, titleGap 4 and arrowSize 9, so width = 6 + 9 + 4 + max + 6.
            val hintWidth = padding + arrowSize + titleGap + max(sizeX.width, sizeY.width) + padding
            // Two text rows separated by padding, with only half padding below the second.
            val hintHeight = padding + sizeX.height + padding + sizeY.height + padding / 2
            var move: Rectangle? = null
            if (we.imageEditor.selectedItem != null) {
                // 缓存选中水印的移动按钮位置
                val selectedItem = we.imageEditor.selectedItem!!
                cachedMoveButtonBounds = we.getItemHandler(selectedItem)
                    .bounds


                move = if (orientation == 0) {
                    cachedMoveButtonBounds!!
                } else {
                    cachedMoveButtonBounds!!
                }
            } else {
                // With no selection, the last cached handle bounds are reused, or nothing is drawn
                // if none was ever cached.
                move = cachedMoveButtonBounds ?: return
            }

            // 蒙版相对移动按钮水平居中，上方空间不足时放在下方
            var hintX = move!!.x + (move.width - hintWidth) / 2
            // Clamped to 0 on the left and then to the editor width on the right; the right clamp
            // runs last, so it wins when the box is wider than the editor.
            hintX = max(0, hintX)

            val hintY: Int
            hintX =
                min(we.layout.editorRect.width - hintWidth, hintX)
            // Goes above the handle when there is room. E.g. move.y 30, hintHeight 40 and hintGap
            // 9 give 30 < 49, so the box goes below at 30 + move.height + 9.
            if (move.y >= hintHeight + hintGap) {
                hintY = move.y - hintGap - hintHeight
            } else {
                hintY = move.y + move.height + hintGap
            }


            // 文字左侧为箭头，文字在右侧
            val contentX = hintX + padding + arrowSize + titleGap

            val contentYX = hintY + padding

            // The second row starts one row height plus padding below the first, matching the
            // hintHeight sum.
            val contentYY = contentYX + sizeX.height + padding

            // Equals hintX + padding + arrowSize / 2, which centres each arrow in its column; each
            // arrow sits arrowSize / 2 below its row's y.
            val arrowCenterX = contentX - titleGap - arrowSize / 2.0
            val arrowXCenterY = contentYX + arrowSize / 2.0
            val arrowYCenterY = contentYY + arrowSize / 2.0

            val stroke = RenderSettings.scale(2.0)
            
            // 缓存蒙版位置
            this.lastBounds = Rectangle(hintX, hintY, hintWidth, hintHeight)
            
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            )
            // 绘制黑色蒙版
            g.color = ColorUtils.withAlpha(Color.black, Math.round(80 * opacity).toInt())
            // The fill alpha is 80 × opacity and the text alpha is 255 × opacity, so both fade
            // together; hintGap also serves as the corner arc size.
            g.fillRoundRect(
                hintX,
                hintY,
                hintWidth,
                hintHeight,
                hintGap,
                hintGap
            )

            // 绘制文字
            g.color = ColorUtils.withAlpha(Color.white, Math.round(255 * opacity).toInt())
            GraphicsUtils.drawOutlineText(
                g,
                contentX,
                contentYX,
                textX
            )
            GraphicsUtils.drawOutlineText(
                g,
                contentX,
                contentYY,
                textY
            )

            // 绘制箭头
            Companion.drawArrow(
                g,
                arrowCenterX,
                arrowXCenterY,
                arrowSize.toDouble(),
                stroke,
                indicateX
            )
            Companion.drawArrow(
                g,
                arrowCenterX,
                arrowYCenterY,
                arrowSize.toDouble(),
                stroke,
                indicateY
            )
        }
    }

    companion object {
        /**
         * Decoded once when the companion is initialised; paint reads index 2.
         */
        private val texts: Array<String> = decodeTexts()

        // x, y:箭头中心
        // len:箭头长度
        // width:线宽
        // angle:指向角度
        fun drawArrow(g: Graphics2D, x: Double, y: Double, len: Double, width: Double, angle: Double) {
            // 绘制箭头v，起点绘制坐标在内，所以偏移回去
            val drawArrow = Path2D.Double()
            // The head's tip is at the origin, with arms 0.6·len down and 0.4·len to each side, so
            // at angle 0 the arrow points up, toward negative y.
            drawArrow.moveTo(0 - len * 0.4, len * 0.6)
            drawArrow.lineTo(0.0, 0.0)
            drawArrow.lineTo(len * 0.4, len * 0.6)
            // 绘制“直线”部分
            val drawLine = Line2D.Double(0.0, 0.0, 0.0, len)
            // Translation, rotation and stroke go on a copy so the caller's g keeps its own state;
            // the copy is disposed at the end.
            val copy = g.create() as Graphics2D
            // 平移，让直线部分中心落在（x，y）
            copy.translate(x, y - len / 2.0)
            // The pivot (0, len/2) is the line's midpoint, which the translation placed at (x, y),
            // so the arrow turns about its centre; in screen coordinates the angle runs clockwise,
            // so 90 points right.
            copy.rotate(Math.toRadians(angle), 0.0, len / 2.0)
            // 设置线粗
            copy.stroke = BasicStroke(width.toFloat())
            // 绘制
            copy.draw(drawLine)
            copy.draw(drawArrow)
            copy.dispose()
        }

        // 文字资源在运行时解码
        private fun decodeTexts(): Array<String> {
            val result = ArrayList<String>()
            decodeBlock("", 4, 131, result)
            decodeBlock("", 3, 237, result)
            // Pads to at least three entries so texts[2] in paint always exists.
            while (result.size < 3) result.add("")
            return result.toTypedArray()
        }

        // 每段以长度字符为前缀，逐字符与密钥异或
        private fun decodeBlock(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
            // The first segment's length comes from the argument; each later one comes from a
            // length char read just before that segment.
            var length = firstLength
            var pos = 0
            while (data.isNotEmpty()) {
                val chars = data.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // j restarts at 0 in each segment, so the mask pattern realigns at every
                    // segment.
                    chars[j] = (chars[j].code xor (key xor textMask(j))).toChar()
                }
                out.add(String(chars).intern())
                pos += length
                // Stops once a segment ends at or past the end of data.
                if (pos >= data.length) {
                    return
                }
                length = data[pos].code
                pos++
            }
        }

        /**
         * A per-position mask with period 7, combined by XOR with the block key.
         */
        private fun textMask(index: Int): Int = when (index % 7) {
            0 -> 230
            1 -> 117
            2 -> 149
            3 -> 121
            4 -> 185
            5 -> 146
            else -> 106
        }
    }
}
