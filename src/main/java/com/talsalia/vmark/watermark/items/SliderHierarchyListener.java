/*
 * Ties a ScaleSlider's registration with its item to the slider's place in the component tree. On
 * each hierarchy event the slider is added as a listener of its item while displayable and removed
 * otherwise.
 */
package com.talsalia.vmark.watermark.items;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;


final class SliderHierarchyListener implements HierarchyListener {
   final ScaleSlider slider;

   // listens for value changes only while the slider is displayable
   @Override
   public final void hierarchyChanged(HierarchyEvent event) {
      boolean flag = WatermarkItem.controlFlag();
      if (this.slider.isDisplayable()) {
         ScaleSlider.Companion.getItem(this.slider).addListener(this.slider);
         if (flag) {
            return;
         }
      }

      if (!this.slider.isDisplayable()) {
         // Removing the slider once it is no longer displayable stops the item from holding and
         // notifying a detached slider.
         ScaleSlider.Companion.getItem(this.slider).removeListener(this.slider);
      }
   }

   SliderHierarchyListener(ScaleSlider slider) {
      this.slider = slider;
   }
}
