/*
 * Holds one recorded ad click and converts it to and from JSON. The fields are campaign id, click
 * time, install callback URL, package name, placement, click URL, cache time, route and offer id.
 * The string constructor reads the same keys that toString writes, so a toString result can be
 * stored and parsed back into an equal set of fields. isExpired measures the click's age from
 * click_time against a one-hour window.
 */
package com.ixvoro.cash.wall.util;

import org.json.JSONException;
import org.json.JSONObject;

public class AdClickInfo {
	private int clickRoute;
	private String camp_id;
	private long click_time;
	private String install_callback_url;
	private String packageName;
	private long preload_cache_time;
	private String placement_id;
	private String click_url;

	private String offerId;

	public String getCampId() {
		return camp_id;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public AdClickInfo(String camp_id, long click_time, String install_callback_url, String packageName, String placement_id,
					   String click_url, long preload_cache_time, int clickRoute,String offerId) {
		super();
		this.camp_id = camp_id;
		this.click_time = click_time;
		this.install_callback_url = install_callback_url;
		this.packageName = packageName;
		this.placement_id = placement_id;
		this.click_url = click_url;
		this.preload_cache_time = preload_cache_time;
		this.clickRoute = clickRoute;
		this.offerId = offerId;
	}

	/**
	 * Parses a JSON string. On malformed input the exception is only printed, and every field
	 * keeps its Java default (null or 0), so callers get an empty object instead of an exception.
	 */
	public AdClickInfo(String jsonString) {
		try {
			JSONObject object = new JSONObject(jsonString);
			camp_id = optStringOrDefault(object, "camp_id", null);
			// A missing click_time reads as 0, and a click time of 0 makes isExpired true at any
			// real clock time.
			click_time = object.optLong("click_time", 0);
			install_callback_url = optStringOrDefault(object, "install_callback_url", null);
			packageName = optStringOrDefault(object, "packagename", null);
			placement_id = optStringOrDefault(object, "placement_id", null);
			click_url = optStringOrDefault(object, "click_url", null);
			preload_cache_time = object.optLong("preload_cache_time", 0);
			clickRoute = object.optInt("click_route", 0);
			offerId = object.optString("oid", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * isNull is true both for a missing key and for an explicit JSON null, so in either case
	 * defaultValue is returned before optString is consulted.
	 */
	public static String optStringOrDefault(JSONObject object, String name,
											String defaultValue) {
		if (object.isNull(name)) {
			return defaultValue;
		}
		return object.optString(name, defaultValue);
	}

	public boolean isExpired() {
		// Expires once more than 3,600,000 ms (60 * 60 * 1000) have passed since click_time. For a
		// click at time t, a check at t + 3,600,001 returns true and a check at exactly t +
		// 3,600,000 returns false.
		return System.currentTimeMillis() - click_time > 60 * 60 * 1000;
	}

	@Override
	public String toString() {
		// Key names must stay in step with the JSON constructor; note that packageName is written
		// under "packagename". put with a null value leaves the key out, and the parser then
		// restores that field as null.
		JSONObject result = new JSONObject();
		try {
			result.put("camp_id", camp_id);
			result.put("click_time", click_time);
			result.put("install_callback_url", install_callback_url);
			result.put("packagename", packageName);
			result.put("placement_id", placement_id);
			result.put("click_url", click_url);
			result.put("preload_cache_time", preload_cache_time);
			result.put("click_route", clickRoute);
			result.put("oid", offerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

}
