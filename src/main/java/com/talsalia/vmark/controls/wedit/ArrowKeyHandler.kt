/*
 * Moves the selected watermark item with the arrow keys while the editor has focus. Each press
 * opens a drag on the item's handler and feeds it one step multiplied by the view scale. Holding
 * the same arrow grows the step, and releasing an arrow ends the drag and resets that growth. Ctrl
 * press turns snapping off and Ctrl release turns it back on. Delete removes the selected item.
 */
package com.talsalia.vmark.controls.wedit

import java.awt.Point
import java.awt.event.KeyListener

class ArrowKeyHandler(
    private val watermarkEdit: WatermarkEdit
) : KeyListener {

    /**
     * Step length before view scaling; starts at 1.0, grows while an arrow is held, and is reset
     * to 1.0 on arrow release.
     */
    private var multiplier = 1.0
    /**
     * Zero means no timing window is running yet; the first arrow press starts one.
     */
    private var lastKeyPressTime: Long = 0
    private var lastKeyCode: Int = 0




    override fun keyTyped(e: java.awt.event.KeyEvent) {
        // Ничего не делаем
    }

    override fun keyPressed(e: java.awt.event.KeyEvent) {
        if (!watermarkEdit.isFocusOwner) {
            return
        }

        if (watermarkEdit.imageEditor.selectedItem == null) {
            return
        }

        val keyCode = e.keyCode

        // Ctrl выключает Snap, отпускание клавиши включает его снова
        if (keyCode == java.awt.event.KeyEvent.VK_CONTROL) {
            watermarkEdit.setSnapEnabled(false)
        }

        if (isArrowKey(keyCode)) {
            // Snap is off only for this step, so the small move is not pulled to a snap point; the
            // previous setting is restored after the drag.
            val wasSnapEnabled = watermarkEdit.isSnapEnabled()
            watermarkEdit.setSnapEnabled(false)

            val item = watermarkEdit.imageEditor.selectedItem!!
            val handler = watermarkEdit.getItemHandler(item)

            // Начинаем перетаскивание
            handler.startDrag(Point(0, 0))

            var deltaX = 0.0
            var deltaY = 0.0

            when (keyCode) {
                // The delta uses the multiplier as it stands before this press's growth check, so
                // any growth shows on the next press.
                java.awt.event.KeyEvent.VK_UP -> deltaY = -multiplier
                java.awt.event.KeyEvent.VK_DOWN -> deltaY = multiplier
                java.awt.event.KeyEvent.VK_LEFT -> deltaX = -multiplier
                java.awt.event.KeyEvent.VK_RIGHT -> deltaX = multiplier
            }

            // Накопление скорости движения при удержании клавиши
            if (lastKeyPressTime == 0L) {
                lastKeyPressTime = System.currentTimeMillis()
            }

            // Growth needs the same key as last time and more than 100 ms since the last growth.
            // From 1.0 the step goes 1.3, 1.69 and so on, reaching the 10.0 cap on the ninth
            // growth.
            if (lastKeyCode == keyCode && System.currentTimeMillis() - lastKeyPressTime > 100) {
                multiplier = minOf(multiplier * 1.3, 10.0)
                lastKeyPressTime = System.currentTimeMillis()
            }

            val scale = watermarkEdit.getLayout().viewScale
            // Example: multiplier 2.0 and viewScale 1.5 pass a delta of 3.0 to the handler.
            handler.doDrag(deltaX * scale, deltaY * scale)

            lastKeyCode = keyCode
            watermarkEdit.setSnapEnabled(wasSnapEnabled)


        }

        // Удаление watermark по Delete
        if (keyCode == java.awt.event.KeyEvent.VK_DELETE) {
            watermarkEdit.removeSelected()
        }
    }

    override fun keyReleased(e: java.awt.event.KeyEvent) {
        // Checked before the focus test, so releasing Ctrl turns snap on even when the editor is
        // not focused.
        if (e.keyCode == java.awt.event.KeyEvent.VK_CONTROL)
            watermarkEdit.setSnapEnabled(true)

        if (!watermarkEdit.isFocusOwner || watermarkEdit.imageEditor.selectedItem == null) {
            return
        }

        if (isArrowKey(e.keyCode)) {
            val item = watermarkEdit.imageEditor.selectedItem!!
            val handler = watermarkEdit.getItemHandler(item)
            if (handler.isDragging()) {
                handler.resetDrag()
            }
            multiplier = 1.0
            lastKeyPressTime = 0
            lastKeyCode = 0
        }
    }

    private fun isArrowKey(keyCode: Int): Boolean {
        return keyCode == java.awt.event.KeyEvent.VK_UP ||
               keyCode == java.awt.event.KeyEvent.VK_DOWN ||
               keyCode == java.awt.event.KeyEvent.VK_LEFT ||
               keyCode == java.awt.event.KeyEvent.VK_RIGHT
    }
}
