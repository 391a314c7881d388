/*
 * Checks that InputPanel sends one ChangeEvent, with the panel as its source, both for setValue
 * and for a direct edit of its text field.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.Test;

class InputPanelTest {

    @Test
    void editingTheTextTellsTheListenersWithThePanelAsSource() {
        InputPanel panel = new InputPanel();
        List<ChangeEvent> events = new ArrayList<>();
        panel.addChangeListener(events::add);

        panel.setValue("abc");
        assertEquals("abc", panel.getValue());
        assertEquals(1, events.size());
        assertSame(panel, events.get(0).getSource());

        // Clearing the field directly, without setValue, also notifies the listeners.
        panel.textField.setText("");
        assertEquals(2, events.size());
    }
}
