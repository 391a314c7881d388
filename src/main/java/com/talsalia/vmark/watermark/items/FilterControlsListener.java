/*
 * Reacts to a selection change in the primary filter slot by filling the secondary slot with
 * filters of the other type and setting the item's filter from the two selections. It also shows
 * or hides the secondary label, the change button and the similar-items button to match. Value
 * changes are ignored; only selection changes do work.
 */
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
   final JLabel secondLabel;
   final JButton changeButton;
   final SimilarItemsButton similarButton;

   FilterControlsListener(WatermarkItem item, FilterPresetPanel primarySlot, FilterPresetPanel secondarySlot, JLabel secondLabel, JButton changeButton, SimilarItemsButton similarButton) {
      this.item = item;
      this.primarySlot = primarySlot;
      this.secondarySlot = secondarySlot;
      this.secondLabel = secondLabel;
      this.changeButton = changeButton;
      this.similarButton = similarButton;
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
         // The secondary slot is refilled when it is empty or when its entry at index 1 has a type
         // other than the required one; otherwise its list and current selection are kept.
         if (this.secondarySlot.model.size() == 0 || this.secondarySlot.model.getValue(1).getType() != requiredType) {
            this.secondarySlot.addFiltersByType(Integer.valueOf(requiredType));
            // Clearing the selection after a refill means the freshly listed secondary filters
            // take no part until one is picked.
            this.secondarySlot.model.setSelectedValue(null);
         }

         WatermarkFilter secondary = this.secondarySlot.model.getSelectedValue();
         if (secondary != null) {
            // Example: a type 0 primary with a selected type 1 secondary gives the item a
            // MultiFilter of both, while with no secondary selected the primary alone is set.
            this.item.setFilter(new MultiFilter(primary, secondary));
            if (altFlag) {
               this.item.setFilter(primary);
            }
         } else {
            this.item.setFilter(primary);
         }

         this.secondLabel.setVisible(true);
         this.changeButton.setVisible(true);
         this.similarButton.setVisible(true);
         if (!altFlag) {
            return;
         }
      }

      // Reached when no primary filter is selected: the item's filter is cleared and the three
      // secondary controls are hidden.
      this.item.setFilter(null);
      this.secondLabel.setVisible(false);
      this.changeButton.setVisible(false);
      this.similarButton.setVisible(false);
   }
}
