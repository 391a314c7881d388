/*
 * Builds a table, indexed by Anchor ordinal, that gives each of nine anchors a number from 1 to 9,
 * counting row by row from northwest to southeast.
 */
package com.talsalia.vmark.watermark;

/**
 * Maps anchor ordinals to switch indices
 */
class AnchorIndexMap {
    /**
     * Sized to the count of Anchor constants, so any constant not set below keeps the default 0.
     */
    static final int[] ANCHOR_INDEX = new int[Anchor.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0 and the others are still filled.
        try {
            ANCHOR_INDEX[Anchor.NORTHWEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ANCHOR_INDEX[Anchor.NORTH.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ANCHOR_INDEX[Anchor.NORTHEAST.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ANCHOR_INDEX[Anchor.WEST.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            ANCHOR_INDEX[Anchor.CENTER.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            ANCHOR_INDEX[Anchor.EAST.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            ANCHOR_INDEX[Anchor.SOUTHWEST.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            ANCHOR_INDEX[Anchor.SOUTH.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            ANCHOR_INDEX[Anchor.SOUTHEAST.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
    }
}
