package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.controls.FilterPresetPanel;
import com.talsalia.vmark.controls.SimilarItemsButton;
import com.talsalia.vmark.controls.ValueListener;

import javax.swing.JButton;
import javax.swing.JLabel;

class FilterControlsListener implements ValueListener<WatermarkFilter> {
   final WatermarkItem item;
   final FilterPresetPanel primarySlot;
   final FilterPresetPanel secondarySlot;
   final JLabel sizeLabel;
   final JButton actionButton;
   final SimilarItemsButton optionsPanel;

   FilterControlsListener(WatermarkItem item, FilterPresetPanel primarySlot, FilterPresetPanel secondarySlot, JLabel sizeLabel, JButton actionButton, SimilarItemsButton optionsPanel) {
      this.item = item;
      this.primarySlot = primarySlot;
      this.secondarySlot = secondarySlot;
      this.sizeLabel = sizeLabel;
      this.actionButton = actionButton;
      this.optionsPanel = optionsPanel;
   }

   @Override
   public void onValueChanged(WatermarkFilter filter) {
   }

   @Override
   public void onSelectionChanged() {
      WatermarkFilter primary = this.primarySlot.model.getSelectedValue();
      boolean altFlag = WatermarkItem.altControlFlag();
      if (primary != null) {
         // the secondary slot offers filters of the other type than the primary one
         int requiredType = primary.getType() == 0 ? 1 : 0;
         if (this.secondarySlot.model.size() == 0 || this.secondarySlot.model.getValue(1).getType() != requiredType) {
            this.secondarySlot.addFiltersByType(Integer.valueOf(requiredType));
            this.secondarySlot.model.setSelectedValue(null);
         }

         WatermarkFilter secondary = this.secondarySlot.model.getSelectedValue();
         if (secondary != null) {
            this.item.setFilter(new MultiFilter(primary, secondary));
            if (altFlag) {
               this.item.setFilter(primary);
            }
         } else {
            this.item.setFilter(primary);
         }

         this.sizeLabel.setVisible(true);
         this.actionButton.setVisible(true);
         this.optionsPanel.setVisible(true);
         if (!altFlag) {
            return;
         }
      }

      this.item.setFilter((WatermarkFilter)null);
      this.sizeLabel.setVisible(false);
      this.actionButton.setVisible(false);
      this.optionsPanel.setVisible(false);
   }
}
