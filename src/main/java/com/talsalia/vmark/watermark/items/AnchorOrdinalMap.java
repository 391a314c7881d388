/*
 * Assigns each listed Anchor constant a fixed number from 1 to 9. The numbers follow the
 * three-by-three compass grid row by row, from northwest to southeast, so other code can branch on
 * a stable number rather than on the enum's ordinal.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.watermark.Anchor;

class AnchorOrdinalMap {
   /**
    * Indexed by Anchor ordinal; any constant without an entry below keeps the array default of 0.
    */
   static final int[] ordinalIndex = new int[Anchor.values().length];

   static {
      // Each assignment sits in its own try, so a constant missing from the loaded Anchor class is
      // skipped without stopping the remaining entries.
      try {
         ordinalIndex[Anchor.NORTHWEST.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.NORTH.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.NORTHEAST.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.WEST.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.CENTER.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.EAST.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.SOUTHWEST.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.SOUTH.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         ordinalIndex[Anchor.SOUTHEAST.ordinal()] = 9;
      } catch (NoSuchFieldError ignored) {
      }

   }
}
