/*
 * Keeps one instance bound to the application context. Inserts and flushes run on a single-thread
 * executor, so they happen in submission order. A flush therefore sees every record added before
 * it, and two flushes never upload the same rows at once. uploadQueued loads all rows in _id
 * order, enqueues them into NodeQueue, and remembers each record's row id. For each batch it
 * polls, it joins the data lines with newlines and sends them through send. When the server keeps
 * a batch, its rows are deleted by id.
 */
package com.lorsalin.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalnotia.net.HttpPoster;
import com.lorsalin.statistic.bean.StatisticRecord;
import com.lorsalin.statistic.database.DataBaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's statistics queue. addRecord stores a record in the provider's data_new table; flush
 * uploads the stored records to the server's "stat" call, in NodeQueue batches of up to 30
 * records with the same fun id and protocol, and deletes each batch the server has kept. Both run
 * in order on one background thread.
 */
public class LuckyStatistics {
    /**
     * Protocol number sent with the app's own records.
     */
    private static final int PROTOCOL = 1;

    private static LuckyStatistics sInstance;

    private Context context;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private LuckyStatistics(Context context) {
        // Holding the application context keeps the long-lived singleton from retaining the
        // context passed by the first caller.
        this.context = context.getApplicationContext();
    }

    public static synchronized LuckyStatistics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LuckyStatistics(context);
        }
        return sInstance;
    }

    public void addRecord(final int funId, final String data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(DataBaseHelper.COLUMN_FUN_ID, funId);
                // Every record stored through addRecord gets protocol 1.
                values.put(DataBaseHelper.COLUMN_PROTOCOL, PROTOCOL);
                values.put(DataBaseHelper.COLUMN_DATA, data);
                context.getContentResolver().insert(StaticDataContentProvider.newDataUri, values);
            }
        });
    }

    public void flush() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uploadQueued();
            }
        });
    }

    /**
     * Stops at the first batch the server does not keep; its records stay for the next flush.
     */
    private void uploadQueued() {
        Cursor cursor = context.getContentResolver().query(StaticDataContentProvider.newDataUri,
                null, null, null, DataBaseHelper.COLUMN_ID);
        if (cursor == null) {
            return;
        }
        NodeQueue queue = new NodeQueue();
        // Row ids of the records, for deleting what the server has kept.
        Map<StatisticRecord, Long> rowIds = new IdentityHashMap<>();
        try {
            while (cursor.moveToNext()) {
                StatisticRecord record = new StatisticRecord();
                record.groupId = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_FUN_ID));
                record.type = cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_PROTOCOL));
                record.data = cursor.getString(cursor.getColumnIndex(DataBaseHelper.COLUMN_DATA));
                // The map is keyed by identity, so two records with equal fields still keep their
                // own row ids.
                rowIds.put(record, cursor.getLong(cursor.getColumnIndex(DataBaseHelper.COLUMN_ID)));
                queue.enqueue(record);
            }
        } finally {
            cursor.close();
        }

        StatisticRecord batch;
        while ((batch = queue.poll()) != null) {
            StringBuilder data = new StringBuilder();
            List<String> ids = new ArrayList<>();
            StringBuilder placeholders = new StringBuilder();
            // Walks the batch chain through next, putting separators only between records. Three
            // records give "a\nb\nc", the placeholders "?,?,?", and three row ids.
            for (StatisticRecord record = batch; record != null; record = record.next) {
                if (!ids.isEmpty()) {
                    data.append("\n");
                    placeholders.append(",");
                }
                data.append(record.data);
                ids.add(String.valueOf(rowIds.get(record)));
                placeholders.append("?");
            }
            // Returning here leaves this batch and every later one in the table for the next
            // flush.
            if (!send(batch.groupId, batch.type, data.toString())) {
                return;
            }
            context.getContentResolver().delete(StaticDataContentProvider.newDataUri,
                    DataBaseHelper.COLUMN_ID + " IN (" + placeholders + ")", ids.toArray(new String[0]));
        }
    }

    /**
     * True when the server answers with result status 1.
     */
    private boolean send(int funId, int protocol, String data) {
        // A server_url preference overrides the app's server_url string, which is looked up by
        // name in the app's package. "stat" is appended directly, so the base must end with its
        // own separator.
        int resId = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(resId)) + "stat";
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("protocol", String.valueOf(protocol));
        params.put("fun_id", String.valueOf(funId));
        params.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String response = new HttpPoster().postWithRetry(url, params, null);
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject result = new JSONObject(response).optJSONObject("result");
            // A missing result object, or any status other than 1, counts as not kept.
            return result != null && result.optInt("status") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
