/*
 * Sends a payload either blocking, returning the result, or asynchronously, handing it to a
 * callback.
 */
package com;

public interface Gateway {
     GatewayResult send(Payload p) throws Exception;
     void sendAsync(Payload p , ResultCallback callback);
}
