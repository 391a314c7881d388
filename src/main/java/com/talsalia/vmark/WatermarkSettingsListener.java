package com.talsalia.vmark;

import com.talsalia.vmark.controls.OutputFolderField;

class WatermarkSettingsListener implements ValueChangeListener<OutputFolderField> {
    final OutputSettingsController owner;
    private static final String watchedProperty;

    @Override
    public void changed(OutputFolderField source, String propertyName) {
        if (PathMatcher.matches(propertyName, watchedProperty)) {
            if (PathMatcher.matches(this.owner.outputFolderField.getFolder(), null)) {
                this.owner.outputFolderField.setFolder(this.owner.settings.output.getOutputFolder(), true);
            } else {
                this.owner.settings.output.setOutputFolder(this.owner.outputFolderField.getFolder());
                this.owner.validateOutputFolder(true);
            }
        }
    }

    private WatermarkSettingsListener(OutputSettingsController outputSettingsController) {
        this.owner = outputSettingsController;
    }

    static {
        // Decodes the encoded string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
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
        } while (index < chars.length);
        watchedProperty = new String(chars).intern();
    }
}
