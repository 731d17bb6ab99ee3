/*
 * Runs one GET or POST request when run is invoked, then turns the result map from HttpUtil into a
 * call to onSuccess or onFailure. Subclasses override the three callback methods. getHeaders must
 * return a non-null map, because run iterates its keys before anything else. The failure codes 257
 * (no network) and 256 (the request threw) are set here and are not HTTP statuses.
 */
package com.zz.push.http;

import android.content.Context;

import com.zz.push.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestThread extends Thread implements HttpCallback {
    private String url;
    private String method;
    private Map<String, Object> result = null;
    private Context context;
    private HashMap<String, String> headers;

    public HttpRequestThread(Context context, String method, String url) {
        result = new HashMap<String, Object>();
        this.method = method;
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        // The base getHeaders returns null, so a subclass must override it before run reaches the
        // iterator on the next line.
        headers = getHeaders();
        Iterator<String> it = headers.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = headers.get(key);
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onFailure(257, "No network");
            method = "";
        } else {
            // The comparison is case-sensitive, and only the exact strings "GET" and "POST" send a
            // request.
            if (method.equals("GET")) {
                result = HttpUtil.doGet(url);
            } else if (method.equals("POST")) {
                result = HttpUtil.postForm(url, headers);
            }
            if (result != null) {
                if (result.containsKey("exception")) {
                    onFailure(256, "exception");
                } else {
                    // HttpUtil stores statusCode as an Integer. Appending "" and parsing turns it
                    // back into an int, so 404 becomes "404" and then 404.
                    int code = Integer.parseInt(result.get("statusCode") + "");
                    // Only 200 counts as success. HttpUtil stores "results" only for a 200
                    // response, so the body is present here.
                    if (code == 200) {
                        onSuccess(code, (String) result.get("results"));
                    } else {
                        onFailure(code, "Response exception");
                    }
                }
            }
        }
    }

    /**
     * These are empty hooks. HttpTask's anonymous subclass overrides them to forward to a caller's
     * HttpCallback.
     */
    @Override
    public void onSuccess(int code, String result) {
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }
}
