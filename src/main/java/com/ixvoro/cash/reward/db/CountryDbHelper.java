/*
 * Builds and migrates a SQLite country database from SQL scripts in the app's assets, and runs
 * queries against it. onCreate runs one full creation script. onUpgrade runs one step script for
 * each version between the old and new version, and records the starting version in UpgradeState.
 * runSqlScript reads a script line by line and executes a statement each time a line ends with a
 * semicolon. Callers pass the open database into queryCountries.
 */
package com.ixvoro.cash.reward.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CountryDbHelper extends SQLiteOpenHelper {

	private Context mContext;

	public CountryDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so later schema or data changes
		// must go into update scripts.
		runSqlScript(db, "ds_country.sql");
	}

	/**
	 * 数据库升级函数
	 * 
	 * 依次执行从旧版本到新版本的每一个升级脚本，并在UpgradeState的previousVersion中记录升级前的版本号。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			/** 记录升级前的版本号 */
			UpgradeState.previousVersion = oldVersion;
			int deltaVersion = newVersion - oldVersion;
			// Example: an upgrade from 1 to 3 runs update1_2.sql and then update2_3.sql, in that
			// order.
			for (int i = 0; i < deltaVersion; i++) {
				String scriptName = "update" + (oldVersion + i) + "_"
						+ (oldVersion + i + 1) + ".sql";
				runSqlScript(db, scriptName);
			}
		}
	}

	private void runSqlScript(SQLiteDatabase db, String sqlFileName) {
		BufferedReader in = null;
		try {
			InputStream is = mContext.getAssets().open(sqlFileName);
			in = new BufferedReader(new InputStreamReader(is));
			String line;
			String buffer = "";
			while ((line = in.readLine()) != null) {
				// Lines are joined with no separator, so a statement that spans lines needs a
				// space at the end or start of each piece.
				buffer += line;
				if (line.trim().endsWith(";")) {
					// Every semicolon in the buffered text is removed, not just the final one,
					// before the single statement is run.
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
			// Failures to open or read a script are only printed, so onCreate and onUpgrade still
			// finish without telling the caller.
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public Cursor queryCountries(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy,
			SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// An IllegalStateException, such as querying a closed database, makes this return
			// null, so callers must check for null.
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
