/*
 * Starts VideoActivity after handing it the caller's callback through a static setter, and builds
 * the session id that VideoActivity passes to Unity Ads. start does nothing if the context or the
 * callback is null.
 */
package com.ixvoro.cash.video;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.util.DeviceUtil;

import java.util.UUID;

public class VideoLauncher {
    private static final String LOG_TAG = VideoLauncher.class.getName();
    private VideoCallback callback;
    private Context mContext;

    public VideoLauncher(Context context, VideoCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    public void start() {
        if (mContext != null && callback != null) {
            VideoActivity.setVideoCallback(callback);

            Intent intent = new Intent(mContext, VideoActivity.class);
            // NEW_TASK lets a non-activity Context, such as a service or the application, start
            // the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Joins six fields with '|': placement, channel, device id, Android id, random UUID and app
     * version, for example "p1|ch|dev|aid|<uuid>|ver". Because of the UUID, no two calls return
     * the same string.
     */
    public static String buildSessionId(Context context, String placementId) {
        StringBuilder sessionId = new StringBuilder();
        sessionId.append(placementId)
                .append("|")
                .append(CommonConstants.CHANNEL)
                .append("|")
                .append(DeviceUtil.getDeviceId(context))
                .append("|")
                .append(DeviceUtil.getAndroidId(context))
                .append("|")
                .append(UUID.randomUUID().toString())
                .append("|")
                .append(DeviceUtil.getAppVersion(context));
        return sessionId.toString();
    }
}
