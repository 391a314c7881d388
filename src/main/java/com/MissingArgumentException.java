package com;

/**
 * Thrown when a required argument is null or blank.
 */
public class MissingArgumentException extends RuntimeException {
    public MissingArgumentException(String name) {
        super(name);
    }
}
