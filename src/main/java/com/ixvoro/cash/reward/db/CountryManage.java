/*
 * Reads the country table through CountryDbHelper and returns a map from country name to code. The
 * name column is Chinese or English depending on the system language. A reference count shared by
 * openDatabase and closeDatabase decides when the database is really opened and closed, and
 * getCountries releases its reference after each read.
 */
package com.ixvoro.cash.reward.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvoro.cash.util.AppUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CountryManage {

	private SQLiteDatabase database;
	private CountryDbHelper helper;

	/**
	 * Counts outstanding opens; the database is fetched on the step from 0 to 1 and closed on the
	 * step from 1 to 0.
	 */
	private AtomicInteger refCount = new AtomicInteger();
	private Context mContext;

	public CountryManage(Context context) {
		mContext = context;
		helper = new CountryDbHelper(mContext, "country.db", 1);
		// The constructor takes the first reference, so the first getCountries call drops the
		// count back to 0 and closes the database.
		database = openDatabase();
	}

	public HashMap<String, String> getCountries() {
		synchronized (helper) {
			if (!database.isOpen()) {
				// openDatabase reassigns the database field itself, so its return value can be
				// ignored here.
				openDatabase();
			}
			Cursor cursor = helper.queryCountries("ds_country", new String[] {
					"name", "zh_name", "code" }, null, null, null, null, null, database);

			try {
				if (AppUtils.getSystemLanguage(mContext).equalsIgnoreCase("zh")) {
					return parseZhNames(cursor);
				} else {
					return parseEnNames(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDatabase();
			}
			// Reached only when parsing throws; the database reference is still released in
			// finally.
			return null;
		}
	}

	private HashMap<String, String> parseZhNames(Cursor cursor) {
		HashMap<String, String> countries = new HashMap<String, String>();
		while (cursor != null && cursor.moveToNext()) {
			// Indexes follow the query's column order: zh_name is the key and code is the value; a
			// repeated name keeps the last code read.
			countries.put(cursor.getString(1), cursor.getString(2));
		}
		return countries;
	}

	private HashMap<String, String> parseEnNames(Cursor cursor) {
		HashMap<String, String> countries = new HashMap<String, String>();
		while (cursor != null && cursor.moveToNext()) {
			countries.put(cursor.getString(0), cursor.getString(2));
		}
		return countries;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (refCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if (refCount.decrementAndGet() == 0) {
			database.close();
		}
	}
}
