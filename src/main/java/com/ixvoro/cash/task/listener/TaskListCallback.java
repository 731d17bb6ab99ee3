/*
 * Callback contract that hands a loaded list of request items to its implementer.
 */
package com.ixvoro.cash.task.listener;

import com.ixvoro.cash.util.HttpRequest;

import java.util.List;

public interface TaskListCallback {

    void onTasksLoaded(List<HttpRequest.RequestItem> tasks);

}
