/*
 * Operations a task view can request: loading tasks or a video, and claiming attendance or install
 * rewards.
 */
package com.ixvoro.cash.task.presenter;

import android.content.Context;

public interface TaskActions {

    void loadTasks(Context context);

    void loadVideo(Context context);

    void requestDailyAttendance(Context context, int taskId, int amount);

    void requestFbInstall(Context context, int taskId, int amount);

}
