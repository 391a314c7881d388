/*
 * Drives a ScrollableListView of strings with synthetic press and release events at tile centres
 * and checks what its ValueListener hears and which index stays current. The listener records each
 * chosen item, and null for each selection change, in one list. setUp reuses the animation clock
 * from HiddenCompsPanelTest.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScrollableListViewTest {

    static void click(ScrollableListView<?> list, Point p) {
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
            // A press then a release with button 1 at the same point, each delivered before
            // dispatchEvent returns.
            list.dispatchEvent(new MouseEvent(list, id, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        }
    }

    static Point centre(ScrollableListView<?> list, int index) {
        // Cell bounds come from the layout, so doLayout must have run first.
        Rectangle cell = list.getLayout().getCellBounds(index);
        return new Point((int) cell.getCenterX(), (int) cell.getCenterY());
    }

    @BeforeAll
    static void setUp() throws Exception {
        HiddenCompsPanelTest.setUp();
    }

    @Test
    void clickOnATileTellsTheListenersAndMultiSelectKeepsTheSelection() throws Exception {
        ScrollableListView<String> list = new ScrollableListView<>(new IconLoader());
        List<String> chosen = new ArrayList<>();
        list.addListener(new ValueListener<String>() {
            public void onValueChanged(String item) { chosen.add(item); }
            public void onSelectionChanged() { chosen.add(null); }
        });
        for (String s : new String[] { "a", "b", "c", "d" }) list.insertItem(list.model.size(), s);
        // After "a" is removed the rest shift down, so index 0 is "b".
        list.removeItem(0);
        assertEquals(Arrays.asList("b", "c", "d"), list.getItems());
        list.setSize(400, 400);
        list.doLayout();

        click(list, centre(list, 0));
        assertEquals(0, chosen.size(), "a list that is not selectable ignores clicks");

        list.setSelectable(true);
        click(list, centre(list, 1));
        // A selectable single-select list reports the item but keeps no current index.
        assertEquals(Arrays.asList("c"), chosen);
        assertEquals(-1, list.getCurrentIndex());

        list.setMultiSelect(true);
        click(list, centre(list, 2));
        assertEquals(2, list.getCurrentIndex());
        assertEquals("d", chosen.get(chosen.size() - 1));
        // (1, 1) lies beside every tile; a click there clears the selection and reports null.
        click(list, new Point(1, 1));
        assertEquals(-1, list.getCurrentIndex(), "a click beside the tiles clears the selection");
        assertEquals(null, chosen.get(chosen.size() - 1));
    }

    @Test
    void insetsAskedWithoutAnObjectComeInANewOne() {
        ScrollableListView<String> list = new ScrollableListView<>(new IconLoader());
        // getInsets(null) gives a new zero Insets object.
        assertEquals(new Insets(0, 0, 0, 0), list.getInsets(null));
    }
}
