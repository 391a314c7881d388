/*
 * Receives a gateway result, as sendAsync delivers it after send finishes.
 */
package com;

public interface ResultCallback {
    void onResult(GatewayResult result);
}
