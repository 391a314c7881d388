package com.talsalia.vmark.controls.wedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.Nullable;

@kotlin.Metadata(mv = {1, 1, 10}, bv = {1, 0, 2}, k = 1, d1 = "", d2 = {"com/talsalia/vmark/controls/wedit/N", "Ljavax/swing/AbstractAction;", "(Lcom/talsalia/vmark/controls/wedit/WatermarkItemHud;)V", "actionPerformed", "", "e", "Ljava/awt/event/ActionEvent;", "core"})
public final class HudToggleAction extends AbstractAction {
    final WatermarkItemOptionsPanel hud;

    HudToggleAction(WatermarkItemOptionsPanel hud) {
        this.hud = hud;
    }

    @Override
    public void actionPerformed(@Nullable ActionEvent e) {
        if (this.hud.getWatermarkEdit().getSelection().getCurrent() == null) {
            this.hud.getWatermarkEdit().initSelection();
            this.hud.getWatermarkEdit().refreshSelection();
        }
        else {
            this.hud.getWatermarkEdit().refreshSelection();
        }

        this.hud.rebuildLayout();
    }
}
