/*
 * Acts as a view with no screen: it loads the task lists through a task presenter, caches the
 * primary and secondary lists, and tells a count listener when results arrive. getInstance creates
 * the single instance once but overwrites the shared context on every call, and bind must follow
 * it because bind uses that context to start the load. Every other view callback is empty, so
 * progress, errors, attendance and rewards are ignored here.
 */
package com.ixvoro.cash.task.manager;

import android.content.Context;

import com.ixvoro.cash.bean.DailyAttendanceBean;
import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.task.presenter.TaskActions;
import com.ixvoro.cash.task.presenter.TaskPresenter;
import com.ixvoro.cash.task.view.TaskView;
import com.ixvoro.cash.wall.bean.WallTaskBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListPresenter implements TaskView {

    private static TaskListPresenter sInstance;
    /**
     * Set by bind before loading starts, so showTasks can reach it even if results come back
     * during loadTasks.
     */
    private TaskCountListener listener;

    private Map<String, Long> timestamps = new HashMap<>();

    private static Context mContext;
    private static TaskActions taskPresenter;
    private List<TaskBaseBean> tasks;
    private List<TaskBaseBean> secondaryTasks;
    private List<WallTaskBean> wallTasks;

    public static TaskListPresenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaskListPresenter();
        }
        // The context is static and replaced on every call, so the last caller's context is the
        // one bind uses.
        mContext = context;
        return sInstance;
    }

    /**
     * Each call builds a new presenter with this object as its view and starts a fresh load.
     */
    public void bind(TaskCountListener l) {
        taskPresenter = new TaskPresenter(this);

        listener = l;
        taskPresenter.loadTasks(mContext);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(int code, String message) {

    }

    @Override
    public void showTasks(List<TaskBaseBean> tasks, List<TaskBaseBean> secondaryTasks, List<Integer> taskIndexList) {
        // A null list leaves the cached one unchanged rather than clearing it.
        if (tasks != null) {
            setTasks(tasks);
        }
        if (secondaryTasks != null) {
            setSecondaryTasks(secondaryTasks);
        }
        // Always reports 1, not a list size; bind must have set the listener before results
        // arrive.
        listener.onCountUpdated(1);
    }

    @Override
    public void showAdLoading() {

    }

    @Override
    public void hideAdLoading() {

    }

    @Override
    public void showAttendance(Context context, DailyAttendanceBean bean, int amount) {

    }

    @Override
    public void showAttendanceError(int code, String message) {

    }

    @Override
    public void showLoginReward(int coins) {

    }

    @Override
    public void showInstallReward(int coins) {

    }

    public void setSecondaryTasks(List<TaskBaseBean> secondaryTasks) {
        this.secondaryTasks = secondaryTasks;
    }

    public List<WallTaskBean> getWallTasks() {
        return wallTasks;
    }

    public void setWallTasks(List<WallTaskBean> wallTasks) {
        this.wallTasks = wallTasks;
    }

    public List<TaskBaseBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskBaseBean> tasks) {
        this.tasks = tasks;
    }

    public interface TaskCountListener {
        void onCountUpdated(int count);
    }
}
