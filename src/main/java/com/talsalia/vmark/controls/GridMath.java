/*
 * Counts grid rows, giving 0 when a row holds no cells.
 */
package com.talsalia.vmark.controls;

public final class GridMath {

    public static final int numberOfRows(int totalCellCount, int numberOfCellsInARow) {
        if (numberOfCellsInARow > 0) {
            int value = totalCellCount / numberOfCellsInARow;
            // A partial row counts as a whole one: 10 cells at 3 per row give 4.
            if (totalCellCount % numberOfCellsInARow > 0) return value + 1;
            return value;
        }
        return 0;
    }
}
