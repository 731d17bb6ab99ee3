/*
 * Receives the outcome of an HTTP request, and supplies the map that HttpRequestThread sends as
 * POST form fields.
 */
package com.zz.push.http;

import java.util.HashMap;

public interface HttpCallback {
    public void onSuccess(int code, String result);

    public void onFailure(int code, String msg);

    public HashMap<String, String> getHeaders();
}
