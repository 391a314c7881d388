/*
 * Checks NumberTextField's document filtering and the calls it makes to its value listener.
 */
package com.talsalia.vmark.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class NumberTextFieldTest {

    @Test
    void onlyDigitsUpToTheMaximumLengthAreTakenAndEachChangeIsReported() throws BadLocationException {
        NumberTextField field = new NumberTextField();
        List<NumberTextField> changes = new ArrayList<>();
        field.setValueListener((f, name) -> changes.add(f));

        field.setValue(42);
        assertEquals(42, field.getValue());
        assertEquals(1, changes.size());

        // "7a" at the end, "-" at the front and a space inside are each refused whole, so the text
        // stays "42".
        field.getDocument().insertString(2, "7a", null);
        field.getDocument().insertString(0, "-", null);
        field.getDocument().insertString(1, " ", null);
        assertEquals("42", field.getText());

        // Seven more digits make nine, which are taken; a tenth digit is then refused.
        field.getDocument().insertString(2, "1234567", null);
        assertEquals(421234567, field.getValue());
        field.getDocument().insertString(9, "8", null);
        assertEquals("421234567", field.getText());
        // Only setValue and the accepted insert were reported; refused inserts report nothing.
        assertEquals(2, changes.size());
    }
}
