/*
 * Passes statistic data to StatisticUploader, either as a raw string or built from a
 * StatisticBuild.
 */
package com.jalnotia.ads;

import android.content.Context;

import com.jalnotia.statistic.StatisticUploader;

public class Statistic {

    public static void uploadStatisticDataIntegration(Context context, String data) {
        StatisticUploader.upload(context, data);
    }

    public static void uploadStatisticData(Context context, String data) {
        StatisticUploader.upload(context, data, 1);
    }

    /**
     * Protocol and function id are parsed as ints; a non-numeric value makes parseInt throw, the
     * exception is printed, and nothing is uploaded.
     */
    public static void uploadStatisticData(Context context, StatisticBuild build) {
        try {
            StatisticUploader.upload(context,
                    build.getData(),
                    Integer.parseInt(build.getProtocol()),
                    Integer.parseInt(build.getFunId()));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
