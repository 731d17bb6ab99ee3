/*
 * Receiver for log events at four levels, each reported as a tag and an integer code.
 */
package com.zz.push.log;

public interface LogCallback {
    void onDebug(String tag, int code);
    void onInfo(String tag, int code);
    void onWarn(String tag, int code);
    void onError(String tag, int code);
}
