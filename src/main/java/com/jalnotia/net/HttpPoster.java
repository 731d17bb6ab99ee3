/*
 * Sends form-encoded POST requests with an optional user agent and returns the response body as a
 * UTF-8 string, or "" on any failure. The map variant encodes params with Uri.Builder and then
 * follows the string path. postWithRetry calls postOnce up to maxAttempts times until a non-empty
 * body comes back, waiting longer after each failed try.
 */
package com.jalnotia.net;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpPoster {
    /**
     * Base delay; after failed attempt i the loop sleeps retryDelayMs * i.
     */
    private int retryDelayMs = 1000;
    /**
     * With the default of 1, postWithRetry makes a single attempt unless a caller raises this
     * public field.
     */
    public int maxAttempts = 1;

    public HttpPoster() {
    }

    /**
     * An empty body counts as a failure, the same as an exception. Example: with maxAttempts 3 and
     * every try failing, the loop sleeps 0, 1000 and 2000 ms after the tries and returns "".
     */
    public String postWithRetry(String url, Map<String, String> params, String userAgent) {
        String result = "";

        for(int i = 0; i < this.maxAttempts; ++i) {
            result = this.postOnce(url, params, userAgent);
            if (!TextUtils.isEmpty(result)) {
                break;
            }

            try {
                Thread.sleep(this.retryDelayMs * i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same loop as the map variant, but the body is already encoded.
     */
    public String postWithRetry(String url, String data, String userAgent) {
        String result = "";

        for(int i = 0; i < this.maxAttempts; ++i) {
            result = this.postOnce(url, data, userAgent);
            if (!TextUtils.isEmpty(result)) {
                break;
            }

            try {
                Thread.sleep(this.retryDelayMs * i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * An empty body returns "" without connecting. Any exception becomes "", including the one
     * getInputStream throws for HTTP status 400 or above.
     */
    private String postOnce(String url, String data, String userAgent) {
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            PrintWriter pw = null;

            String result;
            try {
                URL requestUrl = new URL(url);
                HttpURLConnection con = (HttpURLConnection)requestUrl.openConnection();
                con.setRequestProperty("accept", "*/*");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("connection", "Keep-Alive");
                con.setRequestMethod("POST");
                con.setRequestProperty("charset", "utf-8");
                if (!TextUtils.isEmpty(userAgent)) {
                    con.setRequestProperty("User-Agent", userAgent);
                }

                con.setUseCaches(false);
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setReadTimeout(30000);
                con.setConnectTimeout(10000);
                con.connect();
                // A whitespace-only body still connects but writes nothing.
                if (!data.trim().equals("")) {
                    pw = new PrintWriter(con.getOutputStream());
                    pw.print(data);
                    pw.flush();
                }

                // Reading the status sends the request and waits for the reply before the body is
                // read.
                con.getResponseCode();
                InputStream is = con.getInputStream();
                byte[] bytes = readStream(is);
                result = new String(bytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            } finally {
                if (pw != null) {
                    try {
                        pw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            return result;
        }
    }

    /**
     * A null or empty map encodes to "", which postOnce treats as nothing to send.
     */
    private String postOnce(String url, Map<String, String> params, String userAgent) {
        return this.postOnce(url, buildQuery(params), userAgent);
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        while((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }

        return bout.toByteArray();
    }

    /**
     * Uri.Builder percent-encodes keys and values in map iteration order; for example, {a=1, b=x
     * y} gives "a=1&b=x%20y".
     */
    private static String buildQuery(Map<String, String> params) {
        String queryStr = "";
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = new Uri.Builder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            // drop the leading '?' of the built query string
            queryStr = builder.toString().substring(1);
        }

        return queryStr;
    }
}
