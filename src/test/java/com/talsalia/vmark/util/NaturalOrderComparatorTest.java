/*
 * Sorts file names so that their digit runs compare by numeric value, which puts img2 before
 * img10, the reverse of plain string order.
 */
package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class NaturalOrderComparatorTest {
    @Test
    void numbersInNamesSortByValue() {
        // The names are copied into an ArrayList because the list from List.of cannot be sorted in
        // place.
        List<String> names = new ArrayList<>(List.of("img10.jpg", "img2.jpg", "a.jpg", "img1.jpg"));
        names.sort(new NaturalOrderComparator());
        assertEquals(List.of("a.jpg", "img1.jpg", "img2.jpg", "img10.jpg"), names);
    }
}
