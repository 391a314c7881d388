/*
 * Timing target that moves a DropHotPainter's offset from a start value toward the painter's
 * target offset. It clamps the offset to 0..1, repaints the painter's component on each frame, and
 * clears the painter's animation when it ends.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jetbrains.annotations.Nullable;

public final class DropHotAnimation extends TimingTargetAdapter {
    final DropHotPainter owner;
    final float startOffset;

    @Override
    public void timingEvent(@Nullable Animator source, double fraction) {
        DropHotPainter.setOffset(owner, startOffset + ((float) fraction * (DropHotPainter.getTargetOffset(owner) - startOffset)));
        // Clamps the result to 0..1; e.g. start 0.8, target 1.4 and fraction 0.5 give 1.1, which
        // is stored as 1.
        if (DropHotPainter.getOffset(owner) < 0) {
            DropHotPainter.setOffset(owner, 0.0F);
        }

        if (DropHotPainter.getOffset(owner) > 1) {
            DropHotPainter.setOffset(owner, 1.0F);
        }

        DropHotPainter.getComponent(owner).repaint();
    }

    @Override
    public void end(@Nullable Animator source) {
        DropHotPainter.setAnimation(owner, null);
    }

    DropHotAnimation(DropHotPainter owner, float startOffset) {
        this.owner = owner;
        this.startOffset = startOffset;
    }
}
