/*
 * Gives the app one shared access point to its preference storage. getInstance creates the manager
 * on the first call and reuses it afterwards, ignoring later contexts. Plain boolean flags live in
 * one private preferences file, while getGuidePreferences lazily builds an EncryptedPreferences
 * over a second file. The boolean and contains helpers skip the lookup when storage is missing or
 * the key is empty, returning false or the given default.
 */
package com.ixvoro.cash.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class PreferencesManager {

	private SharedPreferences preferences;
	private EncryptedPreferences guidePreferences;
	private static PreferencesManager instance;
	private Context mContext;
	
	public PreferencesManager(Context context) {
		// With a null context, preferences stays null and the guarded helpers below fall back to
		// their defaults.
		if(context != null) {
			this.mContext = context;
			preferences = context.getSharedPreferences("luckymoney_pref_file", Context.MODE_PRIVATE);
		}
	}
	
	public static PreferencesManager getInstance(Context context) {
		if(instance == null) {
			instance = new PreferencesManager(context);
		}
		
		return instance;
	}
	
	public EncryptedPreferences getGuidePreferences() {
		if(guidePreferences == null) {
		    // Multi-process mode makes the file reload when another process of the app has changed
		    // it; that constant only exists from API 11 on.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                guidePreferences = new EncryptedPreferences(mContext, "GUIDEGIFT_PREF_SETTING", Context.MODE_MULTI_PROCESS);
            } else {
                guidePreferences = new EncryptedPreferences(mContext, "GUIDEGIFT_PREF_SETTING", Context.MODE_PRIVATE);
            }
		}
		return guidePreferences;
	}
	
	public boolean putBoolean(String key, boolean value) {
		if(preferences != null && !TextUtils.isEmpty(key)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			// commit writes synchronously and returns whether the write succeeded.
			return editor.commit();
		}
		
		return false;
	}
	
	public Boolean getBoolean(String key, boolean defaultValue) {
		if(preferences != null && !TextUtils.isEmpty(key)) {
			return preferences.getBoolean(key, defaultValue);
		}
			
		return Boolean.valueOf(defaultValue);
	}

    public void remove(String key){
        // apply writes in the background and reports no result, unlike putBoolean.
        preferences.edit().remove(key).apply();
    }

	public Map<String,?> getAll(){
	    return preferences.getAll();
    }

    public boolean contains(String key){
	    if(preferences != null && !TextUtils.isEmpty(key)) {
            return preferences.contains(key);
        }else {
	        return false;
        }
    }
}
