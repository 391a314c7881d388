/*
 * Drives a thumbnail tile's fade from an animator: each step copies the fraction into the tile's
 * fade and fires a change for its first property name.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/**
 * Fades a loaded thumbnail in: its clip grows from nothing to the whole cell.
 */
final class TileFadeCallback extends TimingTargetAdapter {
    final ImageTile<?> tile;

    TileFadeCallback(RingPainter painter, ImageTile<?> tile) {
        this.tile = tile;
    }

    @Override
    public void timingEvent(Animator source, double fraction) {
        tile.fade = (float) fraction;
        tile.firePropertyChange(ImageTile.propertyNames[0]);
    }

    @Override
    public void end(Animator source) {
        // The end sets fade to exactly 1, which the last step's fraction may not reach.
        tile.fade = 1.0F;
        tile.timeline = null;
        tile.firePropertyChange(ImageTile.propertyNames[0]);
    }
}
