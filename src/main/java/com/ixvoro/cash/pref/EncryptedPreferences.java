/*
 * Wraps one SharedPreferences file so that string, long and int values are stored as DES-encrypted
 * Base64 text and decrypted on read. Numbers are written as their decimal strings and parsed back
 * after decryption. A missing key, or a value that fails to parse, gives the caller's default
 * instead. A single editor is created in the constructor and shared by all put calls, so writes
 * collect in it until commit is called.
 */
package com.ixvoro.cash.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class EncryptedPreferences {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public EncryptedPreferences(Context context, String prefName, int mode) {
		this.preferences = context.getSharedPreferences(prefName, mode);
		this.editor = preferences.edit();
	}
	
	/**
	 * Writes every put made since construction or the last commit, synchronously, and returns the
	 * editor's success flag.
	 */
	public boolean commit() {
		if(editor != null) {
			return editor.commit();
		}
		
		return false;
	}
	
	public void putString(String key, String vlaue) {
		this.putEncrypted(key, vlaue, "NaubrwWEGiJEQqRxx7aXntbGOf4YiRmW0WY9043rcqRhJreE4sReMC1OFRaeI7TXWBJUiJQGpwA1UdSsR65vvNieo70IUqvUnj1mn1mLUTKEMqeM9l5g90WJJo4gBN3n");
	}
	
	public void putEncrypted(String key, String value, String secret) {
		// A null value passes through encrypt as null rather than being encrypted.
		String sValue = this.encrypt(secret, value);
		if(editor != null) {
			editor.putString(key, sValue);
		}
	}
	
	public String getString(String key, String default_Value) {
		return this.getEncrypted(key, default_Value, "NaubrwWEGiJEQqRxx7aXntbGOf4YiRmW0WY9043rcqRhJreE4sReMC1OFRaeI7TXWBJUiJQGpwA1UdSsR65vvNieo70IUqvUnj1mn1mLUTKEMqeM9l5g90WJJo4gBN3n");
	}
	
	public String getEncrypted(String key, String default_Value, String secret) {
		String rtnVal = null;
		if(preferences != null) {
		    rtnVal = preferences.getString(key, null);
		}
		// A stored value that no longer decrypts comes back as "" from DesCipher, not as the
		// default.
		return ((rtnVal == null) ? default_Value : decrypt(secret, rtnVal));
	}
	
	public void putLong(String key, long value) {
		this.putEncryptedLong(key, value, "NaubrwWEGiJEQqRxx7aXntbGOf4YiRmW0WY9043rcqRhJreE4sReMC1OFRaeI7TXWBJUiJQGpwA1UdSsR65vvNieo70IUqvUnj1mn1mLUTKEMqeM9l5g90WJJo4gBN3n");
	}
	
	public void putEncryptedLong(String key, long value, String secret) {
		this.putEncrypted(key, String.valueOf(value), secret);
	}
	
	public long getLong(String key, long default_Value) {
		return getEncryptedLong(key, default_Value, "NaubrwWEGiJEQqRxx7aXntbGOf4YiRmW0WY9043rcqRhJreE4sReMC1OFRaeI7TXWBJUiJQGpwA1UdSsR65vvNieo70IUqvUnj1mn1mLUTKEMqeM9l5g90WJJo4gBN3n");
	}
	
	public long getEncryptedLong(String key, long default_Value, String secret) {
		String rtnVal = null;
		if(preferences != null) {
			// getEncrypted gets null as its default, so null here means the key is absent. For a
			// damaged value decrypt gives "", parseLong throws, and the caller's default is
			// returned; e.g. getLong("k", 5) then gives 5.
			rtnVal = getEncrypted(key, null, secret); 
		}
		if (rtnVal != null) {
			try {
				return Long.parseLong(rtnVal);
			} catch (Exception e) {
			}
		}
		return default_Value;
	}
	
	public void putInt(String key, int value) {
		this.putEncryptedInt(key, value, "NaubrwWEGiJEQqRxx7aXntbGOf4YiRmW0WY9043rcqRhJreE4sReMC1OFRaeI7TXWBJUiJQGpwA1UdSsR65vvNieo70IUqvUnj1mn1mLUTKEMqeM9l5g90WJJo4gBN3n");
	}
	
	public void putEncryptedInt(String key, int value, String secret) {
		this.putEncrypted(key, String.valueOf(value), secret);
	}
	
	public int getInt(String key, int default_Value) {
		return getEncryptedInt(key, default_Value, "NaubrwWEGiJEQqRxx7aXntbGOf4YiRmW0WY9043rcqRhJreE4sReMC1OFRaeI7TXWBJUiJQGpwA1UdSsR65vvNieo70IUqvUnj1mn1mLUTKEMqeM9l5g90WJJo4gBN3n");
	}
	
	public int getEncryptedInt(String key, int default_Value, String secret) {
		String rtnVal = null;
		if(preferences != null) {
			// A stored number outside int range, such as 3000000000, also fails parsing here and
			// yields the default.
			rtnVal = getEncrypted(key, null, secret); 
		}
		if (rtnVal != null) {
			try {
				return Integer.parseInt(rtnVal);
			} catch (Exception e) {
			}
		}
		return default_Value;
	}

	
	// privateKey is not used; DesCipher always encrypts with its own fixed key
	public String encrypt(String privateKey, String msg) {
		if (msg == null)
			return null;
		try {
			// A new DesCipher is built on each call, so the key setup is repeated every time.
			DesCipher desCipher = new DesCipher();
			return desCipher.encrypt(msg);
		} catch (Exception e) {
			Log.e("maple", Log.getStackTraceString(e));
		}
		return msg;
	}
	
	public String decrypt(String privateKey, String msg) {
		if (msg == null)
			return null;
		try {
			DesCipher desCipher = new DesCipher();
			return desCipher.decrypt(msg);
		} catch (Exception e) {
			Log.e("maple", Log.getStackTraceString(e));
		}
		return msg;
	}
}
