/*
 * Wraps a URL and an HttpCallback into an HttpRequestThread that always uses POST, and queues it
 * on ThreadManager's worker thread. The anonymous subclass forwards outcomes to the callback and
 * takes its form fields from callback.getHeaders(). ThreadManager.init must have run before
 * execute, because post relies on the worker handler that init creates.
 */
package com.zz.push.http;

import android.content.Context;

import java.util.HashMap;

public class HttpTask {

    private Context mContext;
    private String url = "";
    private String method;
    private HttpCallback callback;

    public HttpTask(Context context, String url, HttpCallback callback) {
        mContext = context;
        this.url = url;
        method = "POST";
        this.callback = callback;
    }

    public void execute(){
        // The thread object is posted as a plain Runnable. Its run method therefore executes on
        // the HandlerThread's looper, and start is never called.
        ThreadManager.post(new HttpRequestThread(mContext, method, url) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if(callback != null){
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                super.onSuccess(code, result);
                if(callback != null){
                    callback.onSuccess(code, result);
                }
            }

            @Override
            public HashMap<String, String> getHeaders() {
                // There is no null check here, so callback must be non-null or run fails before
                // any request is sent.
                return callback.getHeaders();
            }
        });
    }
}
