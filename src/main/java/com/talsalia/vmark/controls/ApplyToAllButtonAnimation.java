/*
 * Timing target that fades a SimilarItemsButton's opacity from a fixed start value toward the
 * button's target opacity, and clears the button's animator reference when the animation ends.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jetbrains.annotations.Nullable;

public final class ApplyToAllButtonAnimation extends TimingTargetAdapter {
    final SimilarItemsButton<?, ?> owner;
    final float startOpacity;

    @Override
    public void timingEvent(@Nullable Animator source, double fraction) {
        // The target is read on every frame, so the fade follows a changed target; e.g. start 0.2,
        // target 1.0 and fraction 0.5 give 0.6.
        owner.setOpacity(startOpacity + ((float) fraction * (owner.getTargetOpacity() - startOpacity)));
    }

    @Override
    public void end(@Nullable Animator source) {
        owner.setOpacityAnimator(null);
    }

    ApplyToAllButtonAnimation(SimilarItemsButton<?, ?> owner, float startOpacity) {
        this.owner = owner;
        this.startOpacity = startOpacity;
    }
}
