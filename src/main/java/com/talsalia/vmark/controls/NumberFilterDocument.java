package com.talsalia.vmark.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Specialized PlainDocument to filter the input for number values.
 */
class NumberFilterDocument extends PlainDocument {

    final NumberTextField field;

    public NumberFilterDocument(NumberTextField field) {
        super();
        this.field = field;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

        if (str == null) {
            return;
        }

        /*
         * Building the new string. If concatenating the existing and the new
         * text gives an invalid text, dont insert the new text.
         */
        String oldString = getText(0, offs);
        String newString = oldString + str + getText(offs, getLength() - offs);

        if (newString.length() == 0) {
            return;
        }

        /*
         * Parse the string: have only valid character.
         */
        String validChars = NumberTextField.getDigitChars(field) + NumberTextField.getSpecialValue(field);

        for (int k = 0; k < str.length(); k++) {

            if ( validChars.indexOf(str.charAt(k)) == -1 ){
                return;
            }
        }

        int fnlen = 0;
        int dplen = 0;

        int type = NumberTextField.getNumberType(field);
        String specialValue = NumberTextField.getSpecialValue(field);
        boolean specialTyped = newString.equals(specialValue) && (newString.length() == 1);

        // 2: integer values, 3: decimal values
        if (type == 2) {
            if (!specialTyped) {
                try {
                    new Long(newString);
                } catch (NumberFormatException ex) {
                    return;
                }
            }
        } else if (type == 3) {

            if (!specialTyped) {
                try {
                    new Double(newString);
                } catch (NumberFormatException ex) {
                    return;
                }
            }

            int dpIndex = newString.indexOf('.');
            if (dpIndex != -1) {
                fnlen = 1;
                dplen = newString.length() - dpIndex - fnlen;

                if (dplen > NumberTextField.getMaxDecimals(field)) {
                    return;
                }
            }
        }

        /* Check the negative sign. */
        int nslen = 0;
        if ( newString.startsWith("-")) {
            if (NumberTextField.isNegativeAllowed(field)) {
                nslen = 1;
            } else {
                return;
            }
        }

        /* Check the maximum length. */
        int len = newString.length();
        if ( NumberTextField.getMaxLength(field) < (len - fnlen - dplen - nslen)) {
            return;
        }

        /*
         * FINALLY.. we can insert the string.
         */
        super.insertString(offs, str, a);
    }
}
