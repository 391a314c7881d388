/*
 * Timing target that drives an ImageTile's offset linearly from a captured start value to the
 * tile's target offset, reading the target on each frame.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

class ImageTileOffsetAnimation extends TimingTargetAdapter {

    final ImageTile owner;
    final float startOffset;

    ImageTileOffsetAnimation(ImageTile owner, float startOffset) {
        this.owner = owner;
        this.startOffset = startOffset;
    }

    @Override
    public void timingEvent(Animator source, double fraction) {
        float newOffset = (float) (startOffset + (ImageTile.getTargetOffset(owner) - startOffset) * fraction);
        owner.setOffset(newOffset);
    }

    @Override
    public void end(Animator source) {
        // Sets the exact target at the end, so the final value does not depend on the last frame's
        // fraction; setOffset still clamps it to -1..1.
        owner.setOffset(ImageTile.getTargetOffset(owner));
    }
}
