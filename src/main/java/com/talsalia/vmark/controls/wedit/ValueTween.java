package com.talsalia.vmark.controls.wedit;

import java.awt.geom.Rectangle2D;

import engine.Simulation;
import engine.SimulationAdapter;
import unnamed.Nullable;

@kotlin.Metadata(mv = {1, 1, 10}, bv = {1, 0, 2}, k = 1, d1 = "", d2 = {"com/talsalia/vmark/controls/wedit/J", "Lj/q;", "(Lcom/talsalia/vmark/controls/wedit/ItemControl;F)V", "end", "", "source", "Lj/f;", "timingEvent", "fraction", "", "core"})
public final class ValueTween extends SimulationAdapter {
    final ItemSelectionHandler item;
    final float start;

    ValueTween(ItemSelectionHandler item, float start) {
        this.item = item;
        this.start = start;
    }

    @Override
    public void onStep(@Nullable Simulation source, double fraction) {
        this.item.setSelectionOpacity(this.start + ((float)fraction)*(this.item.getTargetSelectionOpacity() - this.start));
        if (this.item.getSelectionOpacity() < 0)
            this.item.setSelectionOpacity(0.0F);

        if (this.item.getSelectionOpacity() > 1)
            this.item.setSelectionOpacity(1.0F);

        this.item.owner.repaint();

    }

    @Override
    public void onStop(@Nullable Simulation source) {
        if (this.item.getSelectionOpacity() == 0)
            ItemSelectionHandler.setHotTile(this.item, (Rectangle2D.Double)null);

        ItemSelectionHandler.setSelectionAnimator(this.item, (Simulation)null);
    }
}
