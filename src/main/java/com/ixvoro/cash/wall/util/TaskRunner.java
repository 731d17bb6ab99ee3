/*
 * Runs a Runnable either through ThreadManager's pool or on a new thread that takes mName as its
 * name when one is set. With useThreadPool false and mName null as initialised, start creates a
 * fresh thread with the default name.
 */
package com.ixvoro.cash.wall.util;

import android.text.TextUtils;

import com.ixvoro.cash.thread.ThreadManager;

public class TaskRunner {
    private Runnable task = null;
    private String mName = null;
    private boolean useThreadPool = false;

    public TaskRunner(Runnable task) {
        this.task = task;
    }

    public void start() {
        if (useThreadPool) {
            ThreadManager.execute(task);
        } else {
            Thread thread = new Thread(task);
            if (!TextUtils.isEmpty(mName)) {
                thread.setName(mName);
            }
            thread.start();
        }
    }
}
