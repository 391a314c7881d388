/*
 * Removes the selected item, or every item when nothing is selected. It then rebuilds the HUD's
 * layout so that the options match the change.
 */
package com.talsalia.vmark.controls.wedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jetbrains.annotations.Nullable;

public final class RemoveItemAction extends AbstractAction {
    final WatermarkItemOptionsPanel hud;

    RemoveItemAction(WatermarkItemOptionsPanel hud) {
        this.hud = hud;
    }

    @Override
    public void actionPerformed(@Nullable ActionEvent e) {
        if (this.hud.getWatermarkEdit().getImageEditor().getSelectedItem() == null) {
            this.hud.getWatermarkEdit().removeAllItems();
        }
        else {
            // For a member of a group, WatermarkEdit.removeSelected removes the whole group.
            this.hud.getWatermarkEdit().removeSelected();
        }

        this.hud.rebuildLayout();
    }
}
