/*
 * Plays a rewarded video through a video launcher. When the video finishes, it tells the task
 * listener, broadcasts a balance update and records a statistics event. The single instance stores
 * its first context, but playback uses the context passed to each call.
 */
package com.ixvoro.cash.task.manager;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.model.TaskModelImpl;
import com.ixvoro.cash.video.VideoCallback;
import com.ixvoro.cash.video.VideoLauncher;

public class VideoRewardManager {

    private static VideoRewardManager sInstance;
    private Context mContext;

    private VideoRewardManager(Context context) {
        mContext = context;
    }

    public static VideoRewardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoRewardManager(context);
        }
        return sInstance;
    }

    /**
     * The listener must not be null, since both the completion and error callbacks call it; a
     * start event is reported right after the launcher starts, before any outcome.
     */
    public void playRewardVideo(final Context context, final TaskModelImpl.VideoListener videoListener) {
        VideoLauncher videoLauncher = new VideoLauncher(context, new VideoCallback() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onFinished() {
                videoListener.onVideoComplete();
                // Sent only when a video finishes, never when an error message arrives.
                Intent intent = new Intent("update_slots_balance");
                context.sendBroadcast(intent);
                StatisticsReporter.reportEvent2000Type8(context);
            }

            @Override
            public void showMessage(String message) {
                videoListener.showVideoError(context, message);
            }
        });
        videoLauncher.start();
        StatisticsReporter.reportEvent2000(context);
    }

}
