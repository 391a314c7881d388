/*
 * A transparent panel pairs a text field, which holds the value, with an oval button, both laid
 * out by MigLayout. The layout constraints come from a string table decoded once in the static
 * initializer, before any panel is built. getValue and setValue read and write the field's text,
 * and change listeners are attached to the field's document through DocumentChangeForwarder.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.OvalButtonUI;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class InputPanel extends JPanel {
    /**
     * Package-private so other classes in the package can reach the field directly.
     */
    JTextField textField;
    /**
     * Filled once by the static initializer; the constructor reads slots 0 to 2.
     */
    private static final String[] layoutConstraints;

    // Decodes the string table.
    static {
        String[] strings = new String[3];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        // Length of the first part; each later part's length is read from the character that
        // follows the previous part.
        char partLength = '\r';
        int pos = -1;

        while(sourceLength > 0) {
            // Moves past the length character; starting from -1, the first part begins at index 0.
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 136;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 147;
                        break;
                    case 3:
                        mask = 244;
                        break;
                    case 4:
                        mask = 229;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 184;
                        break;
                }
                // Each character is XORed with the fixed key combined with a mask that repeats
                // every 7 positions.
                chars[index] = (char) (chars[index] ^ (237 ^ mask));
                index++;
            } while(index < chars.length);

            strings[count++] = new String(chars).intern();

            if((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            break;
        }

        // Slots not filled by decoding become empty strings, so the constructor never reads null.
        java.util.Arrays.fill(strings, count, strings.length, "");
        layoutConstraints = strings;
    }

    public InputPanel(){
        this.setOpaque(false);
        String[] constraints = layoutConstraints;

        // MigLayout takes the layout constraints first and the column constraints second.
        this.setLayout(new MigLayout(constraints[2], constraints[0]));

        textField = new JTextField();

        this.add(textField, constraints[1]);

        JButton button = new JButton();
        // The action receives this panel.
        button.setAction(new InputButtonAction(this));
        button.setUI(new OvalButtonUI());
        this.add(button);
    }

    public String getValue(){
        return textField.getText();
    }

    public void setValue(String value){
        textField.setText(value);
    }

    public void addChangeListener(ChangeListener listener){
        // Each call registers a new forwarder, so adding the same listener twice registers it
        // twice.
        textField.getDocument().addDocumentListener(new DocumentChangeForwarder(this, listener));
    }
}
