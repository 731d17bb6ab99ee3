/*
 * Declares the task operations a caller can start; each takes a Context and a listener type nested
 * in TaskModelImpl, and reports its outcome through that listener instead of a return value.
 */
package com.ixvoro.cash.task.model;

import android.content.Context;

public interface TaskModel {
    void loadTasks(Context context, TaskModelImpl.LoadTasksListener loadTasksListener);

    void dailyAttendance(Context context, TaskModelImpl.DailyAttendanceListener dailyAttendanceListener, int id, int amount);

    void loadVideo(Context context, TaskModelImpl.VideoListener videoListener);

    void dailyDetailSign(Context context, TaskModelImpl.DailyDetailListener dailyDetailListener, int id);

    void fbInstall(Context context, TaskModelImpl.FbInstallListener fbInstallListener, int id, int amount);

    void loadDailyTask(Context context, TaskModelImpl.DailyTaskListener dailyTaskListener);
}
