/*
 * Performs one GET on a shared thread pool and reports failure to its callback so the request can
 * be retried; the response body is read and discarded. execute schedules exactly one task per
 * call.
 */
package com.ixvoro.cash.wall.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlFetchTask implements Runnable {
    private static final String LOG_TAG = UrlFetchTask.class.getName();
    /**
     * A cached pool creates threads as needed and reuses idle ones, so queued fetches run
     * concurrently.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    private Callback callback;
    private FetchRequest request;

    public interface Callback {
        void onComplete(FetchRequest fetchRequest);
    }

    public UrlFetchTask(FetchRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        InputStream inStream = null;
        HttpURLConnection con = null;
        StringBuilder responseBuilder = new StringBuilder();
        try {
            con = (HttpURLConnection) new URL(this.request.getUrl()).openConnection();
            con.setUseCaches(false);
            // Allows 60 s to connect and 180 s per read.
            con.setConnectTimeout(60000);
            con.setReadTimeout(180000);
            con.setRequestMethod("GET");
            // HttpURLConnection throws here for status codes of 400 and above, which lands in the
            // catch block and notifies the callback.
            inStream = con.getInputStream();
            // A success code other than 200, such as 204, also notifies the callback, and the body
            // is still read.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK && this.callback != null) {
                this.callback.onComplete(this.request);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream));
            for (String responseText = bufferedReader.readLine(); responseText != null; responseText = bufferedReader.readLine()) {
                responseBuilder.append(responseText);
            }
        } catch (Exception e) {
            // Notify the callback only on failure so the request can be retried
            if (this.callback != null) {
                this.callback.onComplete(this.request);
            }
        } finally {
            // The stream and the connection are released on every path.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    public static void execute(FetchRequest request, Callback callback) {
        executor.execute(new UrlFetchTask(request, callback));
    }
}
