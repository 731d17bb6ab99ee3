package com.ixvoro.cash.common;

import android.content.Context;

import com.ixvoro.cash.statistics.StatisticsReporter;

/**
 * Reports a click event with an extra value, e.g. ("1001", campId) when an offer is opened.
 */
public class ReportHelper {

    public static void report(Context context, String eventCode, String extra) {
        StatisticsReporter.reportEventWithExtra(context, eventCode, extra);
    }
}
