package com.talsalia.vmark.watermark;

/**
 * The nine points of the canvas an item is anchored to, row by row.
 */
public enum Anchor {
    NORTHWEST, NORTH, NORTHEAST, WEST, CENTER, EAST, SOUTHWEST, SOUTH, SOUTHEAST;

    /** Whether items anchored here and at the other point can't share one group. */
    public boolean conflictsWith(Anchor other) {
        return this != other;
    }
}
