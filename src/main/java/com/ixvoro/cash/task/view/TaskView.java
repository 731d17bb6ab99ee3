package com.ixvoro.cash.task.view;

import android.content.Context;

import com.ixvoro.cash.bean.DailyAttendanceBean;
import com.ixvoro.cash.bean.TaskBaseBean;

import java.util.List;

/**
 * showProgress and hideProgress repeat LoadingView2's signatures, so a class implementing both
 * interfaces needs only one body for each.
 */
public interface TaskView {

    void onTasksLoaded(List<TaskBaseBean> topTasks,List<TaskBaseBean> bottomTasks,List<Integer> sequence);

    void showAttendance(Context context, DailyAttendanceBean bean, int amount);

    void onInstallReward(int gold);

    void onLoginReward(int gold);

    void onWallOpened();

    void onInstallError(int i, String message);

    void onAttendanceError(int i, String message);

    void onVideoError();

    void showProgress();

    void hideProgress();

}
