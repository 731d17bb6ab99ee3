// Stand-in for the Batmobi SDK's AdError.
package com.batmobi;

public class AdError {
    public static final int NO_FILL = 1;

    private final int errorCode;
    private final String msg;

    AdError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
