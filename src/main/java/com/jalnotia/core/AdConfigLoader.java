package com.jalnotia.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalnotia.R;
import com.jalnotia.net.CommonParams;
import com.jalnotia.net.HttpPoster;
import com.jalnotia.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server's "adconfig" call for a placement's ad sources. Blocks on the network, so call
 * it off the main thread.
 */
public class AdConfigLoader {

    /**
     * Returns the sources in priority order, or null when the server cannot be reached or does
     * not answer with status 1.
     */
    public static List<AdConfig.AdSource> load(Context context, String placementId) {
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url)) + "adconfig";
        Map<String, String> params = new HashMap<>(CommonParams.getParams(context));
        params.put("placement", placementId);
        String response = new HttpPoster().postWithRetry(url, params, params.get("ua"));
        Logger.log("AdConfigLoader", "adconfig " + placementId + ": " + response);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject result = json.optJSONObject("result");
            if (result == null || result.optInt("status") != 1) {
                return null;
            }
            List<AdConfig.AdSource> sources = new ArrayList<>();
            JSONArray array = json.optJSONArray("sources");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject source = array.getJSONObject(i);
                    sources.add(new AdConfig.AdSource(source.optString("sdk_name"), source.optString("placement_id")));
                }
            }
            return sources;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
