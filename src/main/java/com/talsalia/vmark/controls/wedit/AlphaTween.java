package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;

import engine.Simulation;
import engine.SimulationAdapter;
import unnamed.Nullable;

@kotlin.Metadata(mv = {1, 1, 10}, bv = {1, 0, 2}, k = 1, d1 = "", d2 = {"com/talsalia/vmark/controls/wedit/M", "Lj/q;", "(Lcom/talsalia/vmark/controls/wedit/WatermarkEdit;)V", "end", "", "source", "Lj/f;", "timingEvent", "fraction", "", "core"})
public final class AlphaTween extends SimulationAdapter {
    final WatermarkEdit edit;

    AlphaTween(WatermarkEdit panel) {
        this.edit = panel;
    }

    @Override
    public void onStep(@Nullable Simulation source, double fraction) {
        for (WatermarkItem2 item : this.edit.getItems()) {
            if (!(item instanceof ItemSelectionHandler) || ((ItemSelectionHandler)item).getItem() instanceof GroupedWatermarkItem)
                continue;

            if (fraction <= 0.5)
                ((ItemSelectionHandler)item).setHighlightOpacity((int)Math.round(255*(fraction*2)));
            else
                ((ItemSelectionHandler)item).setHighlightOpacity((int)Math.round(255*(1-fraction)*2));
        }

        this.edit.repaint();
    }

    @Override
    public void onStop(@Nullable Simulation source) {
        for (WatermarkItem2 item : this.edit.getItems()) {
            if (item instanceof ItemSelectionHandler)
                ((ItemSelectionHandler)item).setHighlightOpacity(0);
        }

        this.edit.repaint();
        WatermarkEdit.setHighlightAnimator(this.edit, (Simulation)null);
    }
}
