package com.ixvoro.cash.util;

import android.content.Context;

import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.util.HttpRequest.RequestItem;

import java.util.List;

/**
 * Builds the form fields of the settings call (key 49): the common fields plus the install referrer.
 */
public class TaskListLoader {

    public static void load(Context ctx, String referrer, TaskListCallback cb) {
        List<RequestItem> items = ConfigLoader.commonItems(ctx);
        ConfigLoader.add(items, "referrer", referrer);
        cb.onTasksLoaded(items);
    }
}
