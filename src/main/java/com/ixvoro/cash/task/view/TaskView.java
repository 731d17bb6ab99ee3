package com.ixvoro.cash.task.view;

import android.content.Context;

import com.ixvoro.cash.bean.DailyAttendanceBean;
import com.ixvoro.cash.bean.TaskBaseBean;

import java.util.List;

/**
 * showProgress and hideProgress repeat ProgressView's signatures, so a class implementing both
 * interfaces needs only one body for each.
 */
public interface TaskView {

    void showTasks(List<TaskBaseBean> topTasks,List<TaskBaseBean> bottomTasks,List<Integer> sequence);

    void showAttendance(Context context, DailyAttendanceBean bean, int amount);

    void showInstallReward(int gold);

    void showLoginReward(int gold);

    void showAdLoading();

    void showError(int code, String message);

    void showAttendanceError(int code, String message);

    void hideAdLoading();

    void showProgress();

    void hideProgress();

}
