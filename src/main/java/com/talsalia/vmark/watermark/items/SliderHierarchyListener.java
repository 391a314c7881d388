package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.ValueChangeListener;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 3,
   d1 = {""},
   d2 = {"<anonymous>", "", "it", "Ljava/awt/event/HierarchyEvent;", "kotlin.jvm.PlatformType", "hierarchyChanged"}
)
final class SliderHierarchyListener implements HierarchyListener {
   final ScaleSlider slider;

   // listens for value changes only while the slider is displayable
   @Override
   public final void hierarchyChanged(HierarchyEvent event) {
      boolean flag = WatermarkItem.controlFlag();
      if (this.slider.isDisplayable()) {
         ScaleSlider.getItem(this.slider).addListener((ValueChangeListener)this.slider);
         if (flag) {
            return;
         }
      }

      if (!this.slider.isDisplayable()) {
         ScaleSlider.getItem(this.slider).removeListener((ValueChangeListener)this.slider);
      }
   }

   SliderHierarchyListener(ScaleSlider slider) {
      this.slider = slider;
   }
}
