package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jetbrains.annotations.Nullable;

public final class ApplyToAllButtonAnimation extends TimingTargetAdapter {
    final SimilarItemsButton<?, ?> owner;
    final float startOffset;

    @Override
    public void timingEvent(@Nullable Animator simulation, double fraction) {
        owner.setOpacity(startOffset + ((float) fraction * (owner.getTargetOpacity() - startOffset)));
    }

    @Override
    public void end(@Nullable Animator simulation) {
        owner.setOpacityAnimator((Animator) null);
    }

    ApplyToAllButtonAnimation(SimilarItemsButton<?, ?> owner, float startOffset) {
        this.owner = owner;
        this.startOffset = startOffset;
    }
}
