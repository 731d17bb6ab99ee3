/*
 * Stores HTTP request records in the local SQLite database "bat_statistics.db", schema version 1,
 * and returns them in batches. insertHttpLog adds a row keyed by a random UUID, holding the
 * message and a count. pollHttpLogs reads every row into FetchRequest objects and deletes exactly
 * those rows in one transaction, so each record is returned once. onCreate also creates a "log"
 * table that the methods here do not read or write.
 */
package com.ixvoro.cash.wall.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class StatisticsDbHelper extends SQLiteOpenHelper {

    protected StatisticsDbHelper(Context context) {
        // Version 1 with an empty onUpgrade, so no migration runs between versions.
        super(context, "bat_statistics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        {
            // "if not exists" keeps onCreate from failing if a table is already there.
            StringBuilder sb = new StringBuilder("create table if not exists ")
                    .append("log");
            sb.append("(").append("id").append(" char(36) primary key,")
                    .append("msg").append(" text not null)");

            db.execSQL(sb.toString());
        }

        {
            StringBuilder sb = new StringBuilder("create table if not exists ")
                    .append("http_log");
            sb.append("(").append("id").append(" char(36) primary key,")
                    .append("msg").append(" text not null,")
                    .append("times").append(" integer not null)");

            db.execSQL(sb.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public void insertHttpLog(String msg, int times) {
        // Messages that are empty or do not start with "http" are dropped silently.
        if (!TextUtils.isEmpty(msg) && msg.startsWith("http")) {
            String sql = "insert into " + "http_log" + "(" + "id" + "," + "msg" + "," + "times" + ") values(?,?,?)";
            SQLiteDatabase dbMaster = getWritableDatabase();
            // SQLite binds a UUID argument through its toString, which stores the 36-character
            // form that fits the char(36) key.
            dbMaster.execSQL(sql, new Object[]{UUID.randomUUID(), msg, times});
        }
    }

    protected List<FetchRequest> pollHttpLogs() {
        List<FetchRequest> list = new ArrayList<FetchRequest>();

        {
            SQLiteDatabase db = getWritableDatabase();
            // The read and the delete share one transaction, so rows added by this connection in
            // between are not deleted unread.
            db.beginTransaction();

            Cursor cursor = null;
            try {
                cursor = db.query("http_log",
                        new String[]{"id",  "msg", "times"}, null,
                        null, null, null, null);

                // The array is sized from the cursor count, so it holds exactly the ids read
                // below.
                Object[] ids = new Object[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    FetchRequest log = new FetchRequest(
                            cursor.getString(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("msg")),
                            cursor.getInt(cursor.getColumnIndex("times")));
                    list.add(log);

                    ids[i] = cursor.getString(cursor.getColumnIndex("id"));
                    i++;
                }

                if (ids.length > 0) {
                    // Example: three rows give "?,?,?," from the loop. deleteCharAt removes the
                    // trailing comma, producing "delete from http_log where id in(?,?,?)".
                    StringBuilder sb = new StringBuilder().append("delete from ")
                            .append("http_log").append(" where id in(");
                    for (i = 0; i < ids.length; i++) {
                        sb.append("?,");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append(")");
                    db.execSQL(sb.toString(), ids);
                }

                db.setTransactionSuccessful();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                // If anything above throws, the transaction ends without being marked successful.
                // It rolls back, the rows stay for the next poll, and the exception propagates.
                db.endTransaction();
            }
        }

        return list;
    }
}
