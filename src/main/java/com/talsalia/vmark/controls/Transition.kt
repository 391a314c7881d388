package com.talsalia.vmark.controls

import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.image.BufferedImage

/** A transition effect of [TransitionViewer]: paints [src] giving way to [dest] as [state] goes from 0 to 1. */
abstract class Transition {
    abstract fun paint(g: Graphics2D, bounds: Rectangle, src: BufferedImage?, dest: BufferedImage?, state: Float)
}
