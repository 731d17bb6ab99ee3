/*
 * Sits between a task view and a TaskModelImpl, forwarding each request to the model with itself
 * as the listener and relaying results back to the view. Task loading, install and attendance
 * requests show the view's progress before calling the model, and each matching result or error
 * hides it again before showing the outcome. Video loading shows no progress, and its errors go to
 * a notice rather than to the view. Login results are relayed too, though no login request is
 * offered here.
 */
package com.ixvoro.cash.task.presenter;

import android.content.Context;

import com.ixvoro.cash.bean.DailyAttendanceBean;
import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.task.model.TaskModel;
import com.ixvoro.cash.task.model.TaskModelImpl;
import com.ixvoro.cash.task.view.TaskView;
import com.ixvoro.cash.util.NoticeUtils;

import java.util.List;

public class TaskPresenter implements TaskActions,
        TaskModelImpl.FbInstallListener,
        TaskModelImpl.FbLoginListener,
        TaskModelImpl.DailyAttendanceListener,
        TaskModelImpl.LoadTasksListener,
        TaskModelImpl.VideoListener,
        TaskModelImpl.WallListener {

    private TaskView view;
    private TaskModel model;

    public TaskPresenter(TaskView tv) {
        view = tv;
        // Each presenter owns its own model instance.
        model = new TaskModelImpl();
    }

    @Override
    public void loadTasks(Context context) {
        // Shown before the model call so that a result delivered during the call hides the
        // indicator rather than leaving it up.
        view.showProgress();
        model.loadTasks(context, this);
    }

    @Override
    public void loadVideo(Context context) {
        // No progress is shown here, and onVideoComplete is empty, so a finished video never
        // updates the view.
        model.loadVideo(context, this);
    }

    @Override
    public void requestFbInstall(Context context, int taskId, int amount) {
        view.showProgress();
        model.fbInstall(context, this, taskId, amount);
    }

    @Override
    public void requestDailyAttendance(Context context, int taskId, int amount) {
        view.showProgress();
        model.dailyAttendance(context, this, taskId, amount);
    }

    @Override
    public void onTasksLoaded(List<TaskBaseBean> tasks, List<TaskBaseBean> secondaryTasks, List<Integer> taskIndexList) {
        view.hideProgress();
        view.showTasks(tasks, secondaryTasks, taskIndexList);
    }

    @Override
    public void onTasksError(int errorType, String message) {
        view.hideProgress();
        view.showError(errorType, message);
    }

    @Override
    public void showAttendance(Context context, DailyAttendanceBean bean, int amount) {
        view.hideProgress();
        view.showAttendance(context, bean, amount);
    }

    @Override
    public void onAttendanceError(int errorCode, String message) {
        view.hideProgress();
        view.showAttendanceError(errorCode, message);
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void showVideoError(Context context, String message) {
        // Errors go through NoticeUtils with the context supplied by the model, not through the
        // view.
        NoticeUtils.showNotice(context, message);
    }

    @Override
    public void onLoginReward(int coins) {
        view.hideProgress();
        view.showLoginReward(coins);
    }

    @Override
    public void onLoginError(int errorType, String message) {
        // Login and install errors share the view's generic showError with task-loading errors.
        view.hideProgress();
        view.showError(errorType, message);
    }

    @Override
    public void onInstallReward(int coins) {
        view.hideProgress();
        view.showInstallReward(coins);
    }

    @Override
    public void onInstallError(int errorType, String message) {
        view.hideProgress();
        view.showError(errorType, message);
    }

}
