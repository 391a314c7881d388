package com;

/**
 * Thrown when a required argument is null or blank.
 */
public class FontException extends RuntimeException {
    public FontException(String name) {
        super(name);
    }
}
