/*
 * Adds a, b, a and c, removes b, and visits the remaining items newest first; the repeated a
 * yields only one entry.
 */
package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class UniqueListTest {
    @Test
    void keepsEachItemOnceAndVisitsThemNewestFirst() {
        UniqueList<String> list = new UniqueList<>();
        List<String> seen = new ArrayList<>();
        // Visiting the empty list adds nothing to seen.
        list.forEachReverse(seen::add);
        list.add("a");
        list.add("b");
        list.add("a");
        list.add("c");
        list.remove("b");
        list.forEachReverse(seen::add);
        assertEquals(List.of("c", "a"), seen);
    }
}
