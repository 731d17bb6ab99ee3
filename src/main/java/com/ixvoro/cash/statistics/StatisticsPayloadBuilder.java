/*
 * Builds a pipe-delimited record by appending device, app and network fields to a caller-owned
 * StringBuffer, with each column followed by "|". appendBaseInfo writes 14 columns, the last being
 * a small JSON object from buildDeviceJson. appendExtraInfo writes 13 more, and appendIntPair
 * writes two integers. Because every column carries its own trailing separator, calls can be
 * chained on one buffer, and column positions depend on call order.
 */
package com.ixvoro.cash.statistics;

import android.content.Context;

import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.util.NetworkUtil;
import com.ixvoro.cash.util.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据拼接工具类
 * 
 * 负责以 "|" 分隔拼接统计数据包的各列
 */
public class StatisticsPayloadBuilder {

    /**
     * 拼接基础信息列
     */
    public static void appendBaseInfo(Context context, StringBuffer buffer) {
        // Columns are positional, so inserting or reordering an append here shifts every later
        // column for whoever parses the record.
        buffer.append(DeviceInfo.formatTimestamp(System.currentTimeMillis()));
        buffer.append("|");
        buffer.append(CommonConstants.PRODUCT_ID);
        buffer.append("|");
        String channel = PrefUtils.getString(context, "channel");
        // A null channel becomes an empty column, because appending a null String directly would
        // write the text "null".
        buffer.append(channel==null ? "" : channel);
        buffer.append("|");
        buffer.append(DeviceInfo.getAndroidId(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getVersionCode(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getVersionName(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getCountry(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getModel());
        buffer.append("|");
        buffer.append(DeviceInfo.getAndroidVersion());
        buffer.append("|");
        buffer.append(DeviceInfo.getLanguage(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getPackageName(context));
        buffer.append("|");
        // These two empty columns still emit their separators, so the JSON lands in the fourteenth
        // slot.
        buffer.append("");
        buffer.append("|");
        buffer.append("");
        buffer.append("|");
        buffer.append(buildDeviceJson(context));
        buffer.append("|");
    }

    private static String buildDeviceJson(Context context) {
        JSONObject obj = new JSONObject();
        // If a put throws, the stack trace is printed and the object is serialized with whatever
        // keys were already added, so the column is still written.
        try {
            obj.put("cpu", DeviceInfo.getCpuInfo());
            obj.put("men", DeviceInfo.getMemoryInfo(context));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static void appendExtraInfo(Context context, StringBuffer buffer) {
        buffer.append(DeviceInfo.getManufacturer());
        buffer.append("|");
        buffer.append(DeviceInfo.getBrand());
        buffer.append("|");
        buffer.append(DeviceInfo.getSimOperator(context));
        buffer.append("|");
        buffer.append(NetworkUtil.getNetworkInfo(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getNetworkOperatorName(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getDensityDpi(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getTabletFlag(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getFirstInstallTime(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getLastUpdateTime(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getTimeZone());
        buffer.append("|");
        // Width and height share one column joined by a comma, so 1080 and 2400 give "1080,2400|".
        buffer.append(DeviceInfo.getScreenWidth(context) + "," + DeviceInfo.getScreenHeight(context));
        buffer.append("|");
        buffer.append(DeviceInfo.getInstallerPackageName(context));
        buffer.append("|");
        // The conditional mixes an int and a String, so it appends "1" when the package is
        // installed and an empty column otherwise.
        buffer.append(DeviceInfo.isPackageInstalled(context, "com.android.vending") ? 1 : "");
        buffer.append("|");
    }

    /**
     * 拼接整型
     */
    public static void appendIntPair(StringBuffer buffer, int value1, int value2) {
        // For example, appendIntPair(buf, 3, 7) appends "3|7|".
        buffer.append(value1);
        buffer.append("|");
        buffer.append(value2);
        buffer.append("|");
    }
}
