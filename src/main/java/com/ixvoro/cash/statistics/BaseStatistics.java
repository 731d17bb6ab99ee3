/*
 * Builds one statistics record per call. It writes the shared base columns, then the method's own
 * event columns each followed by "|", then the extra device columns, and hands the string to
 * LuckyStatistics under funId. The two helpers differ only in which event columns they write
 * between the base and extra parts.
 */
package com.ixvoro.cash.statistics;

import android.content.Context;

import com.lorsalin.statistic.LuckyStatistics;

/**
 * Builds one "|"-separated statistics record and queues it for upload under the given function id.
 * A record is the base columns, the event columns, then the extra device columns.
 */
public class BaseStatistics {

    /**
     * Event columns: account|uid|eventCode|actionType|pkgOrTag|value|
     */
    protected static void sendEvent(Context context, int funId, String account, String uid, String pkgOrTag,
                                    String actionType, int value, String eventCode) {
        // A null String parameter is appended as the text "null" instead of as an empty column.
        StringBuffer buffer = new StringBuffer();
        StatisticsPayloadBuilder.appendBaseInfo(context, buffer);
        buffer.append(account).append("|");
        buffer.append(uid).append("|");
        buffer.append(eventCode).append("|");
        buffer.append(actionType).append("|");
        buffer.append(pkgOrTag).append("|");
        buffer.append(value).append("|");
        StatisticsPayloadBuilder.appendExtraInfo(context, buffer);
        LuckyStatistics.getInstance(context).addRecord(funId, buffer.toString());
    }

    /**
     * Event columns: account|uid|typeStr|type|extra|count|value|
     */
    protected static void sendTypedEvent(Context context, int funId, String account, String uid, int count,
                                         String type, String extra, String typeStr, int value) {
        StringBuffer buffer = new StringBuffer();
        StatisticsPayloadBuilder.appendBaseInfo(context, buffer);
        buffer.append(account).append("|");
        buffer.append(uid).append("|");
        buffer.append(typeStr).append("|");
        buffer.append(type).append("|");
        buffer.append(extra).append("|");
        // count and value are written by appendIntPair instead of being appended directly here.
        StatisticsPayloadBuilder.appendIntPair(buffer, count, value);
        StatisticsPayloadBuilder.appendExtraInfo(context, buffer);
        LuckyStatistics.getInstance(context).addRecord(funId, buffer.toString());
    }
}
