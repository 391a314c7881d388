/*
 * Turns a payload into its string form.
 */
package com;

public interface PayloadSerializer {
    String serialize(Payload payload);
}
