/*
 * Exposes three tables through content URIs under one authority, mapping each URI to a
 * DataBaseHelper table name and delegating query, insert, delete and update to the helper. Queries
 * are serialized on a private lock and throttled; writes take no lock here. Insert and update
 * accept only the control-info and new-data URIs, while query and delete also accept the data URI.
 * Helper failures are printed and turned into null or zero results.
 */
package com.lorsalin.statistic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lorsalin.statistic.database.DataBaseHelper;

public class StaticDataContentProvider extends ContentProvider {
    /**
     * Time of the last query that returned at least one row; 0 means there has been none yet,
     * which disables the throttle.
     */
    private volatile long lastQueryTime = 0;

    /**
     * Maps each of the three paths registered below to its URC_ code; an unknown URI gives
     * NO_MATCH, which falls to the default branches and leaves the table null.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final static int URC_NEW_DATA = 1;
    /**
     * Public so that clients can build requests; the path segment must match the one registered in
     * the static block.
     */
    public static Uri newDataUri = new Uri.Builder().scheme("content")
            .authority("com.newsgiftbox.statistic.staticprovider")
            .appendPath("data_new").build();

    private final static int URC_CTRL_INFO = 2;
    public static Uri ctrlInfoUri = new Uri.Builder().scheme("content")
            .authority("com.newsgiftbox.statistic.staticprovider")
            .appendPath("ctrlinfo").build();

    private final static int URC_DATA = 3;
    public static Uri dataUri = new Uri.Builder().scheme("content")
            .authority("com.newsgiftbox.statistic.staticprovider")
            .appendPath("data").build();

    public static boolean enabled = true;


    static {
        uriMatcher.addURI("com.newsgiftbox.statistic.staticprovider", "data_new", URC_NEW_DATA);
        uriMatcher.addURI("com.newsgiftbox.statistic.staticprovider", "ctrlinfo", URC_CTRL_INFO);
        uriMatcher.addURI("com.newsgiftbox.statistic.staticprovider", "data", URC_DATA);
    }


    private DataBaseHelper dataBaseHelper;
    /**
     * Zero-length array used only as the monitor for query, so concurrent queries run one at a
     * time.
     */
    private byte[] queryLock = new byte[0];


    @Override
    public boolean onCreate() {
        // The helper is created once per provider instance, and every operation below assumes
        // onCreate has already run.
        dataBaseHelper = new DataBaseHelper(getContext());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder
    ) {
        synchronized (queryLock) {
            // Queries within 100 ms after a non-empty result are ignored
            if (lastQueryTime != 0 && System.currentTimeMillis() - lastQueryTime < 100) {
                // Callers must handle a null cursor here, not an empty one. Example: after a
                // non-empty result at t=1000 ms, a query at t=1050 gets null, while one at t=1100
                // runs normally because 100 is not below 100.
                return null;
            }
            Cursor cursor = null;
            String table = null;
            switch (uriMatcher.match(uri)) {
                case URC_CTRL_INFO:
                    table = DataBaseHelper.TABLE_CTRL_INFO;
                    break;
                case URC_NEW_DATA:
                    table = DataBaseHelper.TABLE_NEW_DATA;
                    break;
                case URC_DATA:
                    table = DataBaseHelper.TABLE_DATA;
                    break;
                default:
                    break;
            }
            if (table != null) {
                try {
                    cursor = dataBaseHelper.query(table, projection, selection, selectionArgs, sortOrder);
                    // Only non-empty results open the 100 ms window, so empty polls can repeat
                    // without delay.
                    if (cursor != null && cursor.getCount() > 0) {
                        lastQueryTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    // The error is only printed; the returned cursor is whatever was assigned,
                    // which is null if the helper call itself threw.
                    e.printStackTrace();
                }
            }
            return cursor;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String table = null;
        // The data URI is absent here, so an insert to it matches nothing and returns null.
        switch (uriMatcher.match(uri)) {
            case URC_CTRL_INFO:
                table = DataBaseHelper.TABLE_CTRL_INFO;
                break;
            case URC_NEW_DATA:
                table = DataBaseHelper.TABLE_NEW_DATA;
                break;
            default:
                break;
        }
        try {
            // A positive helper result counts as success, and the request URI itself is returned
            // rather than a URI for the new row.
            if (table != null && dataBaseHelper.insert(table, contentValues) > 0) {
                return uri;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = null;
        switch (uriMatcher.match(uri)) {
            case URC_CTRL_INFO:
                table = DataBaseHelper.TABLE_CTRL_INFO;
                break;
            case URC_NEW_DATA:
                table = DataBaseHelper.TABLE_NEW_DATA;
                break;
            case URC_DATA:
                table = DataBaseHelper.TABLE_DATA;
                break;
            default:
                break;
        }
        try {
            if (table != null) {
                // Returns the helper's count directly; unmatched URIs and failures both give 0.
                return dataBaseHelper.delete(table, selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = null;
        // As with insert, only control-info and new-data rows can be updated; the data URI yields
        // 0.
        switch (uriMatcher.match(uri)) {
            case URC_CTRL_INFO:
                table = DataBaseHelper.TABLE_CTRL_INFO;
                break;
            case URC_NEW_DATA:
                table = DataBaseHelper.TABLE_NEW_DATA;
                break;
            default:
                break;
        }
        try {
            if (table != null) {
                return dataBaseHelper.update(table, values, selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
