package com.zz.push.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.zz.push.http.HttpCallback;
import com.zz.push.http.HttpTask;
import com.zz.push.notify.PushMessage;
import com.zz.push.util.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Polls the server's "push" call while configured. Each answer goes to PushMessage.parse, which
 * shows any message; the next poll follows after the interval the server sent ("next"), or after
 * an hour when it never sent one. The loop lives on the main looper for as long as the process.
 */
public class PushClient {
    private static final long DEFAULT_INTERVAL_MS = 60 * 60 * 1000;

    private static PushClient sInstance;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String pushKey;
    private String channel;
    private boolean running;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * HttpTask runs on com.zz.push.http.ThreadManager's worker, so ThreadManager.init must have run
     * (ApplicationProxy does it).
     */
    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    /**
     * Starts polling at once, or restarts it with the new key and channel.
     */
    public void configure(String pushKey, String channel) {
        this.pushKey = pushKey;
        this.channel = channel;
        running = true;
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    public void stopCoreServiceIfRunning() {
        running = false;
        handler.removeCallbacks(pollRunnable);
    }

    private void poll() {
        if (!running) {
            return;
        }
        int resId = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(resId)) + "push";
        new HttpTask(context, url, new HttpCallback() {
            @Override
            public void onSuccess(int code, String result) {
                try {
                    new PushMessage().parse(context, new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                scheduleNext();
            }

            @Override
            public void onFailure(int code, String msg) {
                scheduleNext();
            }

            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> form = new HashMap<>();
                form.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                form.put("push_key", pushKey);
                form.put("channel", channel);
                return form;
            }
        }).execute();
    }

    private void scheduleNext() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    long interval = PreferencesManager.getInstance(context)
                            .getLong("push_sdk_server_interval_time", DEFAULT_INTERVAL_MS);
                    handler.removeCallbacks(pollRunnable);
                    handler.postDelayed(pollRunnable, interval);
                }
            }
        });
    }
}
