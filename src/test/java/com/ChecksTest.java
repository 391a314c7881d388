/*
 * Checks the argument guards. A whitespace-only string and a null raise MissingArgumentException.
 * A four-character string against a maximum of 3 and a one-slot array against a minimum of 2 raise
 * a RuntimeException. A length equal to the maximum passes.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ChecksTest {

    @Test
    void rejectsBlankAndTooLongArguments() {
        assertThrows(MissingArgumentException.class, () -> Checks.requireNotBlank("  ", "name"));
        assertThrows(MissingArgumentException.class, () -> Checks.requireNonNull(null, "name"));
        assertThrows(RuntimeException.class, () -> Checks.requireMaxLength("abcd", 3, "name"));
        assertThrows(RuntimeException.class, () -> Checks.requireMinLength(new String[1], 2, "name"));
        Checks.requireMaxLength("abc", 3, "name");
    }
}
