package com.talsalia.vmark.controls

import engine.f
import engine.q

class TransitionListener(private val viewer: TransitionViewer) : q() {
    override fun a(source: f?, fraction: Double) {
        viewer.setProgress(fraction.toFloat())
        viewer.repaint()
    }

    override fun b(source: f?) {
        viewer.setProgress(1f)
        viewer.setSrc(null)
        viewer.setDest(null)
        viewer.setTransition(null)
        val c = viewer.getContentOf()
        c?.isVisible = true
    }
}
