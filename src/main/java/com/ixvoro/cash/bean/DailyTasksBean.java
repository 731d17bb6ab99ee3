/*
 * Wraps the daily task list; getTasks returns null when unset.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class DailyTasksBean {
    private List<DailyTaskBean> tasks;

    public List<DailyTaskBean> getTasks() {
        return tasks;
    }
}
