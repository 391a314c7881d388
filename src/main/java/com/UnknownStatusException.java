/*
 * Checked exception for a status code that ResultStatus.fromCode cannot classify, such as 302; its
 * message is the code.
 */
package com;

public class UnknownStatusException extends Exception {
    public UnknownStatusException(int code) {
        super(String.valueOf(code));
    }
}
