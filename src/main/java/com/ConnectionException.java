/*
 * Checked exception whose message puts the URL before the given text, keeping the cause.
 */
package com;

import java.net.URL;

public class ConnectionException extends Exception {
    public ConnectionException(URL url, String message, Throwable cause) {
        super(url + " " + message, cause);
    }
}
