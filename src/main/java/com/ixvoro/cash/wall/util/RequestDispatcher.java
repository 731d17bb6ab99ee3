/*
 * Sends fire-and-forget GET requests and keeps failed or offline ones in a database for replay.
 * sendRequest hands a request to UrlFetchTask when connected, or stores the URL with 3 attempts.
 * onComplete, called by UrlFetchTask on failure, stores it again with one attempt fewer. run
 * replays all stored requests while the network is up.
 */
package com.ixvoro.cash.wall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RequestDispatcher implements UrlFetchTask.Callback, Runnable {
    private static final String LOG_TAG = RequestDispatcher.class.getName();
    private Context mContext;
    private StatisticsDbHelper store;

    private static RequestDispatcher instance = null;
    private static boolean running = false;

    private RequestDispatcher(Context context) {
        this.mContext = context;
        store = new StatisticsDbHelper(context);
    }

    /**
     * Returns null for a null context; the first non-null call builds the instance from the
     * application context.
     */
    public static RequestDispatcher getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = createInstance(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(String url) {
        FetchRequest request = new FetchRequest(null, url, 3);
        request.setForced(true);
        if (isNetworkAvailable(mContext)) {
            UrlFetchTask.execute(request, this);
        } else {
            store.insertHttpLog(url, 3);
        }
    }

    /**
     * The synchronized second check keeps concurrent first calls from creating two instances.
     */
    private static synchronized RequestDispatcher createInstance(Context context) {
        if (instance == null) {
            instance = new RequestDispatcher(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onComplete(FetchRequest request) {
        // Each failure costs one attempt, so a request starting at 3 is stored with 2, then 1, and
        // is dropped when the count would reach 0.
        int retryCount = request.getRetryCount() - 1;
        if (retryCount > 0) {
            store.insertHttpLog(request.getUrl(), retryCount);
        }
    }

    @Override
    public void run() {
        // The running flag skips overlapping runs, and the lock on LOG_TAG serializes callers that
        // pass the flag together. The finally block resets the flag even if polling throws.
        if (!running) {
            running = true;
            synchronized (LOG_TAG) {
                try {
                    if (isNetworkAvailable(mContext)) {
                        for (FetchRequest request : store.pollHttpLogs()) {
                            UrlFetchTask.execute(request, this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    running = false;
                }
            }
        }
    }
}
