/*
 * Text field whose document is a NumberFilterDocument bound to this field. The fixed filter
 * settings are final fields read through static package accessors, and notifyChanged forwards a
 * change to the one value listener.
 */
package com.talsalia.vmark.controls;

import javax.swing.JTextField;

import com.talsalia.vmark.ValueChangeListener;

/**
 * Text field that takes whole numbers only and reports each change of its value.
 */
public class NumberTextField extends JTextField {
    private final String digitChars = "0123456789";
    private final String specialValue = "";
    private final int numberType = 2;
    private final int maxDecimals = 0;
    private final boolean negativeAllowed = false;
    /**
     * A nine-digit value such as 999999999 still fits in an int.
     */
    private final int maxLength = 9;
    private ValueChangeListener<NumberTextField> valueListener;

    public NumberTextField() {
        // The document is replaced before the listener is added, since a listener on the default
        // document would be left behind with it.
        setDocument(new NumberFilterDocument(this));
        getDocument().addDocumentListener(new DocumentUpdateListener(this));
    }

    public int getValue() {
        try {
            // Empty or non-numeric text, such as a cleared field, reads as 0.
            return Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(int value) {
        setText(Integer.toString(value));
    }

    public ValueChangeListener<NumberTextField> getValueListener() {
        return valueListener;
    }

    public void setValueListener(ValueChangeListener<NumberTextField> valueListener) {
        this.valueListener = valueListener;
    }

    static void notifyChanged(NumberTextField field) {
        // With no listener set the change goes nowhere.
        if (field.valueListener != null) {
            field.valueListener.onValueChanged(field, "");
        }
    }

    static String getDigitChars(NumberTextField field) {
        return field.digitChars;
    }

    static String getSpecialValue(NumberTextField field) {
        return field.specialValue;
    }

    static int getNumberType(NumberTextField field) {
        return field.numberType;
    }

    static int getMaxDecimals(NumberTextField field) {
        return field.maxDecimals;
    }

    static boolean isNegativeAllowed(NumberTextField field) {
        return field.negativeAllowed;
    }

    static int getMaxLength(NumberTextField field) {
        return field.maxLength;
    }
}
