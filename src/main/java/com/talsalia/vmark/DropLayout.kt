package com.talsalia.vmark

import com.talsalia.vmark.controls.ScrollableListView
import com.talsalia.vmark.controls.ThumbListLayout
import java.awt.Container

/**
 * Lays out a drop list and, while it is empty, the items shown in its place (arrow, hint, notice, select button)
 * centred below each other
 */
internal class DropLayout<T : ScrollableListView<*>>(panel: T) : ThumbListLayout<T>(panel) {
    override fun layoutContainer(parent: Container) {
        super.layoutContainer(parent)
        val components = parent.components.filter { it !== thumbList.scrollBar && it.isVisible }
        val height = components.sumOf { it.preferredSize.height }
        var y = (parent.height - height) / 2
        for (component in components) {
            val size = component.preferredSize
            component.setBounds((parent.width - size.width) / 2, y, size.width, size.height)
            y += size.height
        }
    }
}
