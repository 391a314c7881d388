/*
 * Smooths a byte series with a running average over a window of 2·radius+1, repeating the first
 * and last values beyond the ends, and returns the largest absolute average written. The radius is
 * clamped to length/2−1 so the window fits: length 10 and radius 8 give radius 4 and divisor 9.
 * Source must be at least target.length long.
 */
package com.talsalia.vmark.watermark.items;

import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class Smooth {
   // running-average smoothing; returns the largest absolute average written to the target
   public static final double smooth(@NotNull byte[] source, @NotNull byte[] target, int radius) {
      int clampedRadius = Math.min(radius, target.length / 2 - 1);
      int divisor = clampedRadius + clampedRadius + 1;
      int length = target.length;
      int targetIndex = 0;
      int leftIndex = targetIndex;
      boolean flag = WatermarkItem.controlFlag();
      int rightIndex = targetIndex + clampedRadius;
      byte firstValue = source[targetIndex];
      byte lastValue = source[targetIndex + length - 1];
      // The sum over source[0 until radius] is empty, giving 0, when the radius is 0.
      Iterable offsets = RangesKt.until(0, clampedRadius);
      int initialSum = (clampedRadius + 1) * firstValue;
      int prefixSum = 0;
      Iterator iterator = offsets.iterator();
      int collected;
      while (true) {
         if (iterator.hasNext()) {
            int offset = ((IntIterator) iterator).nextInt();
            collected = prefixSum;
            prefixSum = collected + source[targetIndex + offset];
            if (!flag) {
               break;
            }
            continue;
         }
         collected = prefixSum;
         break;
      }

      // With source 0, 0, 9, 0, 0 and radius 1 the start sum is 0, the outputs are 0, 3, 3, 3, 0
      // and the peak is 3.
      int sum = initialSum + collected;
      double peak = 0.0;
      int step = 0;
      leading: {
         if (step <= clampedRadius) {
            while (true) {
               sum += source[rightIndex++] - firstValue;
               // Integer division truncates toward zero, and an average of bytes stays in byte
               // range, so the cast keeps its value.
               int average = sum / divisor;
               target[targetIndex++] = (byte) average;
               peak = Math.max(peak, Math.abs(average));
               if (step == clampedRadius) {
                  break;
               }
               step++;
               if (!flag) {
                  break leading;
               }
            }
         }
         step = clampedRadius + 1;
      }

      middle: {
         while (step < length - clampedRadius) {
            sum += source[rightIndex++] - source[leftIndex++];
            int average = sum / divisor;
            target[targetIndex++] = (byte) average;
            peak = Math.max(peak, Math.abs(average));
            step++;
            if (!flag) {
               break middle;
            }
         }
         step = length - clampedRadius;
      }

      while (step < length) {
         // The trailing cells use the last value in place of cells past the end.
         sum += lastValue - source[leftIndex++];
         int average = sum / divisor;
         target[targetIndex++] = (byte) average;
         double max = Math.max(peak, Math.abs(average));
         if (!flag) {
            return max;
         }
         peak = max;
         step++;
         if (!flag) {
            break;
         }
      }
      return peak;
   }
}
