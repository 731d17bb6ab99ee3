package com.ixvoro.cash.util;

import android.content.Context;

import com.ixvoro.cash.thread.ThreadManager;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Form POST to the app server. The request runs on the thread pool; the callback runs on the main
 * thread and gets the raw body on HTTP 2xx, otherwise a readable error message.
 */
public class HttpRequest {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    /** Bumped by cancelAll; a request started under an older value delivers no callback. */
    private static final AtomicInteger generation = new AtomicInteger();

    public HttpRequest() {
    }

    public static void send(Context ctx, final String url, final ApiCallback cb, final List<RequestItem> items) {
        final int gen = generation.get();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = postForm(url, items);
                } catch (StatusException e) {
                    error = "HTTP " + e.code;
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                }
                final String result = body;
                final String msg = error;
                ThreadManager.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation.get()) {
                            return;
                        }
                        if (msg == null) {
                            cb.onSuccess(result);
                        } else {
                            cb.onError(msg);
                        }
                    }
                });
            }
        });
    }

    public static void post(Context ctx, String url, ApiCallback cb, List<RequestItem> items) { send(ctx, url, cb, items); }

    public static void request(Context ctx, String url, ApiCallback cb, List<RequestItem> items) { send(ctx, url, cb, items); }

    public static void sendRequest(Context ctx, String url, ApiCallback cb, List<RequestItem> items) { send(ctx, url, cb, items); }

    /**
     * Pending and running requests finish silently: none of them calls its callback any more.
     */
    public static void cancelAll() {
        generation.incrementAndGet();
    }

    private static String postForm(String url, List<RequestItem> items) throws Exception {
        StringBuilder form = new StringBuilder();
        if (items != null) {
            for (RequestItem item : items) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(item.getName(), "UTF-8")).append('=');
                if (item.getValue() != null) {
                    form.append(URLEncoder.encode(item.getValue(), "UTF-8"));
                }
            }
        }
        byte[] data = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new StatusException(code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static class StatusException extends Exception {
        final int code;

        StatusException(int code) {
            this.code = code;
        }
    }

    public static abstract class ApiCallback {
        /** result is the response body as a String (possibly empty). */
        public abstract void onSuccess(Object result);

        public void onError(String msg) {
            onFailure(msg);
        }

        public void onFailure(String msg) {
        }
    }

    public static class RequestItem implements NameValuePair {
        private final String name;
        private final String value;

        public RequestItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
