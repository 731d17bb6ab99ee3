// Stand-in for the Unity Ads 1.x SDK's UnityAds class: fetches one video after init, plays it to the end on show and calls the reward callback.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixvoro.cash.util.ApiEndpoints;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UnityAds {
    /**
     * Tests set false to make the fetch fail.
     */
    public static boolean fill = true;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static Activity activity;
    private static boolean initialized;
    private static boolean ready;

    /**
     * The first init (and the first after reset) fetches a video and reports onFetchCompleted or
     * onFetchFailed on the main looper; later calls only take the new activity and listener.
     */
    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
        if (initialized) {
            return;
        }
        initialized = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    ready = true;
                    UnityAds.listener.onFetchCompleted();
                } else {
                    UnityAds.listener.onFetchFailed();
                }
            }
        });
    }

    public static boolean canShow() {
        return ready;
    }

    /**
     * Drops the fetched video and any callback still pending.
     */
    public static void reset() {
        handler.removeCallbacksAndMessages(null);
        initialized = false;
        ready = false;
    }

    /**
     * Plays the fetched video: onShow, onVideoStarted, onVideoCompleted (not skipped), then onHide,
     * each on the main looper, the last two after the reward callback. Returns false when no video is ready.
     */
    public static boolean show(final Map<String, Object> options) {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onVideoStarted();
            }
        });
        // As the network's server does for a completed video, the app's backend is told the
        // show's "sid" (at the app's server_url setting) before the app hears of the completion.
        final String url = ApiEndpoints.getBaseUrl(activity) + "video_reward";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setDoOutput(true);
                    c.getOutputStream().write(("sid=" + URLEncoder.encode(String.valueOf(options.get("sid")), "UTF-8"))
                            .getBytes("UTF-8"));
                    c.getResponseCode();
                    c.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoCompleted("", false);
                        listener.onHide();
                    }
                });
            }
        }).start();
        return true;
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }
}
