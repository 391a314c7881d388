/*
 * Pulses the highlight opacity of the items in a WatermarkEdit as an animation timing target. Each
 * tick sets every non-grouped selection handler's highlight along a rise-and-fall curve, then
 * repaints. The end callback zeroes all highlights and clears the editor's animator reference.
 */
package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jetbrains.annotations.Nullable;

public final class AlphaTween extends TimingTargetAdapter {
    final WatermarkEdit edit;

    AlphaTween(WatermarkEdit edit) {
        this.edit = edit;
    }

    @Override
    public void timingEvent(@Nullable Animator source, double fraction) {
        for (ItemView item : this.edit.getItems()) {
            if (!(item instanceof ItemSelectionHandler) || ((ItemSelectionHandler)item).getItem() instanceof GroupedWatermarkItem)
                continue;

            // The opacity follows a triangle that peaks at fraction 0.5. For example, 0.25 gives
            // round(127.5)=128, 0.5 gives 255, 0.75 gives round(255*0.25*2)=128 and 1.0 gives 0.
            if (fraction <= 0.5)
                ((ItemSelectionHandler)item).setHighlightOpacity((int)Math.round(255*(fraction*2)));
            else
                ((ItemSelectionHandler)item).setHighlightOpacity((int)Math.round(255*(1-fraction)*2));
        }

        this.edit.repaint();
    }

    @Override
    public void end(@Nullable Animator source) {
        for (ItemView item : this.edit.getItems()) {
            // Grouped items are reset here as well, even though the ticks skip them.
            if (item instanceof ItemSelectionHandler)
                ((ItemSelectionHandler)item).setHighlightOpacity(0);
        }

        this.edit.repaint();
        // Drops the editor's reference to the finished animator.
        this.edit.setHighlightAnimator(null);
    }
}
