package com.jalnotia.statistic;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalnotia.R;
import com.jalnotia.net.CommonParams;
import com.jalnotia.net.HttpPoster;
import com.jalnotia.net.ThreadPool;
import com.jalnotia.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends statistics lines to the server's "stat" call on ThreadPool. Protocol 73 and funId 2 are
 * the defaults StatisticBuild uses as well.
 */
public class StatisticUploader {

    public static void upload(Context context, String data) {
        upload(context, data, 73, 2);
    }

    public static void upload(Context context, String data, int funId) {
        upload(context, data, 73, funId);
    }

    public static void upload(Context context, final String data, final int protocol, final int funId) {
        final Context appContext = context.getApplicationContext();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String url = PreferenceManager.getDefaultSharedPreferences(appContext)
                        .getString("server_url", appContext.getString(R.string.server_url)) + "stat";
                Map<String, String> params = new HashMap<>(CommonParams.getParams(appContext));
                params.put("data", data);
                params.put("protocol", String.valueOf(protocol));
                params.put("fun_id", String.valueOf(funId));
                String response = new HttpPoster().postWithRetry(url, params, params.get("ua"));
                Logger.log("StatisticUploader", "stat " + protocol + "/" + funId + ": " + response);
            }
        });
    }

    /**
     * Records an fb ad handed out by NativeAdsManager: the fields of a StatisticBuild line, with
     * only the placement (field 12) and the load time in ms (field 17) filled.
     */
    public static void upload(Context context, String fbPlacement, com.facebook.ads.NativeAd nativeAd, long loadTimeMs) {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 18; i++) {
            if (i == 12 && fbPlacement != null) {
                data.append(fbPlacement);
            } else if (i == 17) {
                data.append(loadTimeMs);
            }
            data.append("|");
        }
        upload(context, data.toString());
    }
}
