/*
 * Keeps an item's filter in step with two preset slots on each selection change. It sets a
 * MultiFilter of the primary and secondary selections when a secondary is chosen, and otherwise
 * the primary alone, which may be null. Value changes are ignored.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.controls.FilterPresetPanel;
import com.talsalia.vmark.controls.ValueListener;

class FilterSelectionListener implements ValueListener<WatermarkFilter> {
   final WatermarkItem item;
   final FilterPresetPanel primarySlot;
   final FilterPresetPanel secondarySlot;

   FilterSelectionListener(WatermarkItem item, FilterPresetPanel primarySlot, FilterPresetPanel secondarySlot) {
      this.item = item;
      this.primarySlot = primarySlot;
      this.secondarySlot = secondarySlot;
   }

   @Override
   public void onValueChanged(WatermarkFilter filter) {
   }

   @Override
   public void onSelectionChanged() {
      WatermarkFilter primary = this.primarySlot.model.getSelectedValue();
      boolean flag = WatermarkItem.controlFlag();
      WatermarkFilter secondary = this.secondarySlot.model.getSelectedValue();
      // Unlike the controls listener, this one neither refills nor retypes the secondary slot; it
      // uses both selections as they stand.
      if (secondary != null) {
         this.item.setFilter(new MultiFilter(primary, secondary));
         if (flag) {
            return;
         }
      }

      this.item.setFilter(primary);
   }
}
