/*
 * Pairs a result status with a message and cannot be changed after creation; instances come only
 * from the static factories because the constructor is private.
 */
package com;

public class GatewayResult {
    private final ResultStatus status;
    private final String message;

    /**
     * Shortcut that fixes the status to Success.
     */
    public static GatewayResult ofSuccess(String message){
        return new GatewayResult(ResultStatus.Success,message);
    }
    public static GatewayResult of(ResultStatus status, String message){
        return new GatewayResult(status,message);
    }

    private GatewayResult(ResultStatus status , String message) {
        this.status = status;
        this.message = message;
    }
}
