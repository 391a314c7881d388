/*
 * Animates one selection handler's selection opacity linearly from a fixed start value to the
 * handler's target, clamping it to 0..1 and repainting the owner each tick. When the animation
 * ends, a fully faded handler drops its hot tile and its animator reference is cleared.
 */
package com.talsalia.vmark.controls.wedit;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jetbrains.annotations.Nullable;

public final class ValueTween extends TimingTargetAdapter {
    final ItemSelectionHandler item;
    final float start;

    ValueTween(ItemSelectionHandler item, float start) {
        this.item = item;
        this.start = start;
    }

    @Override
    public void timingEvent(@Nullable Animator source, double fraction) {
        // The target is read again on every tick. For example, start 0.2, target 1 and fraction
        // 0.5 give 0.6.
        this.item.setSelectionOpacity(this.start + ((float)fraction)*(this.item.getTargetSelectionOpacity() - this.start));
        if (this.item.getSelectionOpacity() < 0)
            this.item.setSelectionOpacity(0.0F);

        if (this.item.getSelectionOpacity() > 1)
            this.item.setSelectionOpacity(1.0F);

        this.item.owner.repaint();

    }

    @Override
    public void end(@Nullable Animator source) {
        if (this.item.getSelectionOpacity() == 0)
            this.item.setHotTile(null);

        this.item.setSelectionAnimator(null);
    }
}
