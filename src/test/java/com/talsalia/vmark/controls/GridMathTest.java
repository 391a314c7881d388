/*
 * numberOfRows divides items by columns rounding up: 10 items in 3 columns need 4 rows, and 0
 * columns give 0 rows.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GridMathTest {

    @Test
    void rowsRoundUpAndNoColumnsGiveNoRows() {
        assertEquals(4, GridMath.numberOfRows(10, 3));
        assertEquals(3, GridMath.numberOfRows(9, 3));
        assertEquals(0, GridMath.numberOfRows(0, 3));
        assertEquals(0, GridMath.numberOfRows(5, 0));
    }
}
