package com;

/**
 * Kind of a gateway result, taken from the HTTP status code of the reply.
 */
public enum ResultStatus {
    Success,
    ConnectionFailed;

    private static final String[] flags = new String[0];

    public static ResultStatus fromCode(int code) throws UnknownStatusException {
        if (code >= 200 && code < 300) {
            return Success;
        }
        if (code >= 400) {
            return ConnectionFailed;
        }
        throw new UnknownStatusException(code);
    }

    public static String[] getFlags() {
        return flags;
    }

    public GatewayResult toResult(String message) {
        return GatewayResult.of(this, message);
    }
}
