/*
 * Holds an offer's campaign id, app id, click URL, resolved final URL and absolute expiry time in
 * milliseconds, with a JSON round-trip: toJson writes the same keys the string constructor reads.
 * isExpired compares the wall clock against expiredTime, so an expiry time of 0 counts as already
 * expired.
 */
package com.ixvoro.cash.wall.util;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferInfo {
    private String campId;
    private String mobile_app_id;
    private String click_url;
    private String finalUrl;
    private long expiredTime;

    public String getCampId() {
        return this.campId;
    }

    public String getFinalUrl() {
        return this.finalUrl;
    }

    public String getClick_url() {
        return this.click_url;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getExpiredTime() {
        return this.expiredTime;
    }

    /**
     * The comparison is strictly greater, so an offer expires only after its expiry moment has
     * passed. An expiredTime of 0 is always past.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > this.expiredTime;
    }

    public OfferInfo(String campId, String mobile_app_id, String click_url, long expiredTime) {
        this.campId = campId;
        this.mobile_app_id = mobile_app_id;
        this.click_url = click_url;
        this.expiredTime = expiredTime;
    }

    /**
     * Malformed JSON is only printed and leaves all fields at their defaults, null or 0.
     */
    public OfferInfo(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            this.campId = optStringOrDefault(object, "camp_id", null);
            this.click_url = optStringOrDefault(object, "click_url", null);
            this.finalUrl = optStringOrDefault(object, "final_url", null);
            this.mobile_app_id = optStringOrDefault(object, "mobile_app_id", null);
            this.expiredTime = object.optLong("expired_time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key and an explicit JSON null both return defaultValue.
     */
    public static String optStringOrDefault(JSONObject object, String name, String defaultValue) {
        if (object.isNull(name)) {
            return defaultValue;
        }
        return object.optString(name, defaultValue);
    }

    /**
     * Null fields are left out by put and read back as null by the string constructor.
     */
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("camp_id", campId);
            result.put("click_url", click_url);
            result.put("final_url", finalUrl);
            result.put("mobile_app_id", mobile_app_id);
            result.put("expired_time", expiredTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
