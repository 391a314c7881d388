package com.talsalia.vmark.controls

import java.awt.Container

/** Lays out the photo list and, while it is empty, the arrow, the hint, the notice and the button below each other. */
internal class PhotoLayout(panel: PhotoDropPanel) : ThumbListLayout<PhotoDropPanel>(panel) {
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
