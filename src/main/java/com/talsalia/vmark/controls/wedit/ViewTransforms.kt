package com.talsalia.vmark.controls.wedit

import java.awt.Rectangle
import java.awt.geom.AffineTransform

class ViewTransforms private constructor() {
    fun getViewTransform(imageRect: Rectangle, viewScale: Double): AffineTransform {
        val viewTransform = AffineTransform.getTranslateInstance(
            imageRect.x.toDouble(),
            imageRect.y.toDouble()
        )
        viewTransform.scale(viewScale, viewScale)
        return viewTransform
    }
}
