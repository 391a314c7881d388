/*
 * Keeps the output folder field and the stored output settings in step. When the field reports a
 * change to the watched property, an emptied field is refilled from the settings. Any other folder
 * is written into the settings and checked at once.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.OutputFolderField;

class OutputFolderListener implements ValueChangeListener<OutputFolderField> {
    final OutputSettingsController owner;
    private static final String watchedProperty;

    @Override
    public void onValueChanged(OutputFolderField source, String propertyName) {
        if (NameMatcher.matches(propertyName, watchedProperty)) {
            // matches(..., null) is true for both a null and an empty folder. For example,
            // clearing the field to "" puts the saved folder back through setFolder(..., true)
            // instead of storing an empty path.
            if (NameMatcher.matches(this.owner.outputFolderField.getFolder(), null)) {
                this.owner.outputFolderField.setFolder(this.owner.watermark.outputSettings.getOutputFolder(), true);
            } else {
                this.owner.watermark.outputSettings.setOutputFolder(this.owner.outputFolderField.getFolder());
                // Passing true makes the label blink through startAnimation if the settings still
                // have no folder.
                this.owner.validateOutputFolder(true);
            }
        }
    }

    OutputFolderListener(OutputSettingsController outputSettingsController) {
        this.owner = outputSettingsController;
    }

    static {
        // Decodes the encoded string constant
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 135;
                    break;
                case 3:
                    key = 22;
                    break;
                case 4:
                    key = 211;
                    break;
                case 5:
                    key = 157;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (110 ^ key));
            index++;
        }
        watchedProperty = new String(chars).intern();
    }
}
