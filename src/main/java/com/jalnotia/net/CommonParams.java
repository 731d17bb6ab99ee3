/*
 * Builds the shared request parameter map once per process and returns that same map on every
 * later call. It combines app metadata from AppMetaInfo, device details from DeviceInfo and
 * Android build values with fixed protocol and SDK version strings.
 */
package com.jalnotia.net;

import android.content.Context;
import android.os.Build;

import com.jalnotia.util.AppMetaInfo;
import com.jalnotia.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    /**
     * Cache filled by the first getParams call; every caller gets the same instance, so a change
     * made by one caller is seen by all.
     */
    private static HashMap<String, String> sCommonParamsMap;

    public static Map<String, String> getParams(Context context) {
        // Once the map exists, the context passed to later calls is not used.
        if (sCommonParamsMap != null) {
            return sCommonParamsMap;
        }
        sCommonParamsMap = new HashMap<>();
        sCommonParamsMap.put("pversion", String.valueOf(4));
        // Taken at the first call, so this request id stays the same for every request that uses
        // the map.
        sCommonParamsMap.put("request_id", String.valueOf(System.currentTimeMillis()));
        sCommonParamsMap.put("appkey", AppMetaInfo.getAppKey(context));
        sCommonParamsMap.put("channel", AppMetaInfo.getChannel(context));
        sCommonParamsMap.put("ua", DeviceInfo.getUserAgent(context));
        sCommonParamsMap.put("adv_id", DeviceInfo.getAdvertisingId(context));
        sCommonParamsMap.put("aid", DeviceInfo.getAndroidId(context));
        sCommonParamsMap.put("local", DeviceInfo.getLocale(context));
        sCommonParamsMap.put("lang", DeviceInfo.getLanguage(context));
        sCommonParamsMap.put("sys_name", Build.VERSION.RELEASE);
        sCommonParamsMap.put("sys_code", String.valueOf(Build.VERSION.SDK_INT));
        sCommonParamsMap.put("cversion", String.valueOf(DeviceInfo.getVersionCode(context)));
        sCommonParamsMap.put("cvname", DeviceInfo.getVersionName(context));
        sCommonParamsMap.put("pkg_name", DeviceInfo.getPackageName(context));
        sCommonParamsMap.put("sdk_name", "AllInOne");
        sCommonParamsMap.put("sdk_code", "3.0.7");
        sCommonParamsMap.put("net_type", DeviceInfo.getNetworkType(context));
        sCommonParamsMap.put("screen_size", DeviceInfo.getScreenSize(context));
        sCommonParamsMap.put("ram", String.valueOf(DeviceInfo.getRamSize()));
        sCommonParamsMap.put("is_tablet", String.valueOf(DeviceInfo.isTablet(context)));
        sCommonParamsMap.put("operator", DeviceInfo.getOperator(context));
        sCommonParamsMap.put("rom", DeviceInfo.getRom(context));
        sCommonParamsMap.put("cpu", String.valueOf(DeviceInfo.getCpuCount()));
        sCommonParamsMap.put("mode", DeviceInfo.getModel());
        return sCommonParamsMap;
    }

}
