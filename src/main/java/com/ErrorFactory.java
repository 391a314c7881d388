/*
 * Builds IllegalArgumentExceptions for length checks, e.g. tooLong("title", 80) carries the
 * message "title > 80".
 */
package com;

public class ErrorFactory {
    public static RuntimeException tooLong(String name, int maxLength) {
        return new IllegalArgumentException(name + " > " + maxLength);
    }

    public static RuntimeException tooShort(String name, int minLength) {
        return new IllegalArgumentException(name + " < " + minLength);
    }
}
