package com.talsalia.vmark.controls;

import engine.Simulation;
import engine.SimulationAdapter;
import unnamed.NullableValue;

public final class ApplyToAllButtonAnimation extends SimulationAdapter {
    final ApplyToAllButton owner;
    final float startOffset;

    @Override
    public void onStep(@NullableValue Simulation simulation, double fraction) {
        ApplyToAllButton.setOpacityOf(owner, startOffset + ((float) fraction * (ApplyToAllButton.getOpacityOf(owner) - startOffset)));
    }

    @Override
    public void onStop(@NullableValue Simulation simulation) {
        ApplyToAllButton.setOpacityAnimatorOf(owner, (Simulation) null);
    }

    ApplyToAllButtonAnimation(ApplyToAllButton owner, float startOffset) {
        this.owner = owner;
        this.startOffset = startOffset;
    }
}
