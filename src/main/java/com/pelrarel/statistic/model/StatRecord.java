/*
 * Statistics record model that maps to and from database rows using the column names in Columns.
 * loadFromCursor copies whichever of its known columns the cursor's current row contains.
 * toContentValues builds ContentValues from only a subset of the fields.
 */
package com.pelrarel.statistic.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelrarel.statistic.db.Columns;

public class StatRecord extends BaseRecord {
    public int type;
    public String name;
    public String data;
    public int count = 0;
    public StatRecord parent;
    public int retryCount = 0;
    public int sendCount = 0;
    /**
     * True once loadFromCursor has read a row, or whatever setLoaded last stored.
     */
    private boolean loaded = false;
    /**
     * Default status, kept unless the cursor has a status column.
     */
    public int status = 3;
    public boolean selected = false;
    public String sourceId = "-1";
    public boolean enabled = false;
    public String extra;

    /**
     * A null cursor leaves the record unchanged, loaded included. A column the cursor lacks (index
     * -1) keeps the field's current value. The cursor must already be positioned on a row.
     */
    public void loadFromCursor(Cursor cursor) {
        if (cursor != null) {
            int i = cursor.getColumnIndex(Columns.COLUMN_TYPE);
            if (i != -1) {
                this.type = cursor.getInt(i);
            }
            i = cursor.getColumnIndex(Columns.COLUMN_NAME);
            if (i != -1) {
                this.name = cursor.getString(i);
            }
            i = cursor.getColumnIndex(Columns.COLUMN_COUNT);
            if (i != -1) {
                this.count = cursor.getInt(i);
            }
            i = cursor.getColumnIndex(Columns.COLUMN_DATA);
            if (i != -1) {
                this.data = cursor.getString(i);
            }
            i = cursor.getColumnIndex(Columns.COLUMN_STATUS);
            if (i != -1) {
                this.status = cursor.getInt(i);
            }
            i = cursor.getColumnIndex(Columns.COLUMN_KEY);
            if (i != -1) {
                this.key = cursor.getString(i);
            }
            i = cursor.getColumnIndex(Columns.COLUMN_ENABLED);
            if (i != -1) {
                // Only a stored value of exactly 1 counts as enabled.
                this.enabled = cursor.getInt(i) == 1;
            }
            i = cursor.getColumnIndex(Columns.COLUMN_EXTRA);
            if (i != -1) {
                this.extra = cursor.getString(i);
            }
            this.loaded = true;
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Only type, enabled, name, data and extra are written; count, status and key are read by
     * loadFromCursor but not included here.
     */
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();
        values.put(Columns.COLUMN_TYPE, type);
        // Put as a Boolean, which SQLite stores as 1 or 0, matching the == 1 check on load.
        values.put(Columns.COLUMN_ENABLED, enabled);
        values.put(Columns.COLUMN_NAME, name);
        // data is only stored when present and shorter than 2048 bytes
        if (data != null && data.getBytes().length < 2048) {
            values.put(Columns.COLUMN_DATA, data);
        }
        // Put even when extra is null, which writes a null value for that column.
        values.put(Columns.COLUMN_EXTRA, extra);

        return values;
    }

}
