/*
 * Blurs a row-major grid of width × height shorts with a box of 2·radius+1 cells, once along rows
 * and once along columns. boxBlur copies source into target, the row pass reads that copy and
 * writes into source, and the column pass reads source and writes the result into target, so
 * source ends up overwritten. Each pass keeps a running window sum and repeats the first and last
 * cell of a row or column beyond its edge. Width and height must each be at least 2·radius+1,
 * since each pass writes radius+1 leading cells, then the middle ones, then radius trailing cells.
 */
package com.talsalia.vmark.watermark.items;


import org.jetbrains.annotations.NotNull;

public final class BoxBlur {
   // copies the source into the target, then blurs horizontally into the source and vertically back into the target
   public static final void boxBlur(@NotNull short[] source, @NotNull short[] target, int width, int height, int radius) {
      // controlFlag() returns true, so none of the !flag exits run and every loop goes to its
      // bound.
      boolean flag = WatermarkItem.controlFlag();
      int index = 0;
      // The copy runs over source.length, so target must be at least that long.
      int length = source.length;
      while (index < length) {
         target[index] = source[index];
         index++;
         if (!flag) {
            return;
         }
         if (!flag) {
            break;
         }
      }

      boxBlurH(target, source, width, height, radius);
      boxBlurV(source, target, width, height, radius);
   }

   // running-sum box blur over each row
   private static final void boxBlurH(short[] source, short[] target, int width, int height, int radius) {
      boolean flag = WatermarkItem.controlFlag();
      int divisor = radius + radius + 1;
      int row = 0;
      while (row < height) {
         int targetIndex = row * width;
         int leftIndex = targetIndex;
         int rightIndex = targetIndex + radius;
         short firstValue = source[targetIndex];
         short lastValue = source[targetIndex + width - 1];
         // The start sum is the window centred one cell before the row: with radius 1 and a row 3,
         // 6, … it is 2·3+3 = 9, and the first step adds 6 and drops 3, giving 12/3 = 4.
         int sum = (radius + 1) * firstValue;
         int step = 0;
         prefix: {
            while (step < radius) {
               sum += source[targetIndex + step];
               step++;
               if (!flag) {
                  break prefix;
               }
            }
            step = 0;
         }

         leading: {
            if (step <= radius) {
               while (true) {
                  sum += source[rightIndex++] - firstValue;
                  // Integer division truncates here, while the column pass rounds.
                  target[targetIndex++] = (short) (sum / divisor);
                  if (step == radius) {
                     break;
                  }
                  step++;
                  if (!flag) {
                     break leading;
                  }
               }
            }
            step = radius + 1;
         }

         middle: {
            while (step < width - radius) {
               // Middle cells slide the window fully inside the row: add the cell entering on the
               // right, drop the one leaving on the left.
               sum += source[rightIndex++] - source[leftIndex++];
               target[targetIndex++] = (short) (sum / divisor);
               step++;
               if (!flag) {
                  break middle;
               }
            }
            step = width - radius;
         }

         while (step < width) {
            // The last radius cells take the repeated last value in place of cells past the row's
            // end.
            sum += lastValue - source[leftIndex++];
            target[targetIndex++] = (short) (sum / divisor);
            step++;
            if (!flag) {
               break;
            }
         }
         row++;
         if (!flag) {
            return;
         }
      }
   }

   // running-sum box blur over each column
   private static final void boxBlurV(short[] source, short[] target, int width, int height, int radius) {
      // Multiplying by the reciprocal and rounding gives, for a sum of 14 with radius 1,
      // round(4.67) = 5 where the row pass would give 4.
      double scale = 1.0 / (radius + radius + 1);
      boolean flag = WatermarkItem.controlFlag();
      int column = 0;
      while (column < width) {
         int targetIndex = column;
         int leftIndex = targetIndex;
         // The column pass steps by width, so radius rows down is radius·width cells further on.
         int rightIndex = targetIndex + radius * width;
         short firstValue = source[targetIndex];
         short lastValue = source[targetIndex + width * (height - 1)];
         int sum = (radius + 1) * firstValue;
         int step = 0;
         prefix: {
            while (step < radius) {
               sum += source[targetIndex + step * width];
               step++;
               if (!flag) {
                  break prefix;
               }
            }
            step = 0;
         }

         leading: {
            if (step <= radius) {
               while (true) {
                  sum += source[rightIndex] - firstValue;
                  target[targetIndex] = (short) (int) Math.round(sum * scale);
                  rightIndex += width;
                  targetIndex += width;
                  if (step == radius) {
                     break;
                  }
                  step++;
                  if (!flag) {
                     break leading;
                  }
               }
            }
            step = radius + 1;
         }

         middle: {
            while (step < height - radius) {
               sum += source[rightIndex] - source[leftIndex];
               target[targetIndex] = (short) (int) Math.round(sum * scale);
               leftIndex += width;
               rightIndex += width;
               targetIndex += width;
               step++;
               if (!flag) {
                  break middle;
               }
            }
            step = height - radius;
         }

         while (step < height) {
            sum += lastValue - source[leftIndex];
            target[targetIndex] = (short) (int) Math.round(sum * scale);
            leftIndex += width;
            targetIndex += width;
            step++;
            if (!flag) {
               break;
            }
         }
         column++;
         if (!flag) {
            return;
         }
      }
   }
}
