/*
 * Static wrappers over PrefUtils that keep the reward detail email, country and country index
 * under fixed keys; the country has a setter but no getter here.
 */
package com.ixvoro.cash.reward.dialog;

import android.content.Context;

import com.ixvoro.cash.util.PrefUtils;

public class RewardPrefs {
	
	public static void setEmail(Context context,String email){
		PrefUtils.putString(context, "reward_detail_email", email);
	}
	
	public static String getEmail(Context context){
		return PrefUtils.getString(context, "reward_detail_email");
	}
	
	public static void setCountry(Context context,String country){
		PrefUtils.putString(context, "reward_detail_country", country);
	}
	
	public static void setCountryIndex(Context context,int index){
		PrefUtils.putInt(context, "reward_detail_country_index", index);
	}
	
	public static int getCountryIndex(Context context){
		return PrefUtils.getInt(context, "reward_detail_country_index");
	}
	
}
