/*
 * Loads the language table and checks the English text of the cancel key. It then requires every
 * StringKey to map to a non-empty text, naming the failing key in the assertion message.
 */
package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LocalizedStringTest {
    @Test
    void loadLanguageGivesEveryKeyAText() {
        LocalizedString.loadLanguage();
        assertEquals("Cancel", Messages.getString(StringKey.CANCEL));
        for (StringKey key : StringKey.values()) {
            assertFalse(Messages.get(key).isEmpty(), key.name());
        }
    }
}
