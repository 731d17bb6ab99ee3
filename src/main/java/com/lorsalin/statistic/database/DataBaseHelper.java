/*
 * Creates statistics.db at version 1 with three tables. data_new holds fun id, protocol and data
 * text. ctrlinfo and data share one column layout that statRecordColumns builds from the names in
 * Columns. The query, insert, delete and update wrappers take a table name and pass the call to
 * the readable or writable database, so the caller chooses the table.
 */
package com.lorsalin.statistic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrarel.statistic.db.Columns;

/**
 * The statistics database behind StaticDataContentProvider. data_new holds the records waiting
 * for upload (LuckyStatistics); ctrlinfo and data hold StatRecord rows.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_NEW_DATA = "data_new";
    public static final String TABLE_CTRL_INFO = "ctrlinfo";
    public static final String TABLE_DATA = "data";

    /**
     * _id is the primary key of all three tables. LuckyStatistics orders by it and deletes by it.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FUN_ID = "fun_id";
    public static final String COLUMN_PROTOCOL = "protocol";
    public static final String COLUMN_DATA = "data";

    private static final String DB_NAME = "statistics.db";
    private static final int DB_VERSION = 1;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes ids keep growing and never reuses an id after a delete, so ordering
        // by _id follows insertion order.
        db.execSQL("CREATE TABLE " + TABLE_NEW_DATA + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_FUN_ID + " INTEGER, "
                + COLUMN_PROTOCOL + " INTEGER, "
                + COLUMN_DATA + " TEXT)");
        // ctrlinfo and data are created with exactly the same columns.
        db.execSQL("CREATE TABLE " + TABLE_CTRL_INFO + statRecordColumns());
        db.execSQL("CREATE TABLE " + TABLE_DATA + statRecordColumns());
    }

    private static String statRecordColumns() {
        // The key column name is wrapped in double quotes, which SQLite reads as an identifier
        // whatever word it is.
        return " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.COLUMN_TYPE + " INTEGER, "
                + Columns.COLUMN_NAME + " TEXT, "
                + Columns.COLUMN_COUNT + " INTEGER, "
                + Columns.COLUMN_DATA + " TEXT, "
                + Columns.COLUMN_STATUS + " INTEGER, "
                + "\"" + Columns.COLUMN_KEY + "\" TEXT, "
                + Columns.COLUMN_ENABLED + " INTEGER, "
                + Columns.COLUMN_EXTRA + " TEXT)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        // Grouping and having are not offered. Passing a null projection returns all columns.
        return getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, orderBy);
    }

    public long insert(String table, ContentValues values) {
        // The result is the new row id, or -1 when the insert fails. The null column hack means
        // empty ContentValues cannot be inserted.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        // The result is the number of rows removed. A null selection removes every row of the
        // table.
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
