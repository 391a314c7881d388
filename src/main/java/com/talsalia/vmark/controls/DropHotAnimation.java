package com.talsalia.vmark.controls;

import engine.Simulation;
import engine.SimulationAdapter;
import unnamed.NullableValue;

public final class DropHotAnimation extends SimulationAdapter {
    final DropHotPainter owner;
    final float startOffset;

    @Override
    public void onStep(@NullableValue Simulation simulation, double fraction) {
        DropHotPainter.setOffset(owner, startOffset + ((float) fraction * (DropHotPainter.getTargetOffset(owner) - startOffset)));
        if (DropHotPainter.getOffset(owner) < 0) {
            DropHotPainter.setOffset(owner, 0.0F);
        }

        if (DropHotPainter.getOffset(owner) > 1) {
            DropHotPainter.setOffset(owner, 1.0F);
        }

        DropHotPainter.getComponent(owner).repaint();
    }

    @Override
    public void onStop(@NullableValue Simulation simulation) {
        DropHotPainter.setAnimation(owner, (Simulation) null);
    }

    DropHotAnimation(DropHotPainter owner, float startOffset) {
        this.owner = owner;
        this.startOffset = startOffset;
    }
}
