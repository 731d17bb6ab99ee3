/*
 * Serializable holder for a task response: a ProtocolHeader result, two separate lists of
 * TaskBaseBean entries (top and bottom, each possibly with nested children) and a bottom_sequence
 * string. Setters store the given references without copying or checking them.
 */
package com.ixvoro.cash.bean;

import java.io.Serializable;
import java.util.List;

public class TasksBean implements Serializable {
    private ProtocolHeader result;
    private List<TaskBaseBean> top_task_list;
    private List<TaskBaseBean> bottom_task_list;
    /**
     * Kept as a raw string; nothing here parses it or checks it against bottom_task_list.
     */
    private String bottom_sequence;

    public ProtocolHeader getResult() {
        return result;
    }

    public void setResult(ProtocolHeader result) {
        this.result = result;
    }

    public List<TaskBaseBean> getTop_task_list() {
        return top_task_list;
    }

    public void setTop_task_list(List<TaskBaseBean> top_task_list) {
        this.top_task_list = top_task_list;
    }

    public List<TaskBaseBean> getBottom_task_list() {
        return bottom_task_list;
    }

    public void setBottom_task_list(List<TaskBaseBean> bottom_task_list) {
        this.bottom_task_list = bottom_task_list;
    }

    public String getBottom_sequence() {
        return bottom_sequence;
    }

    public void setBottom_sequence(String bottom_sequence) {
        this.bottom_sequence = bottom_sequence;
    }

    @Override
    public String toString() {
        // Both lists print through their own toString, so every entry and its children appear in
        // full.
        return "TasksBean{" +
                "result=" + result +
                ", top_task_list=" + top_task_list +
                ", bottom_task_list=" + bottom_task_list +
                ", bottom_sequence='" + bottom_sequence + '\'' +
                '}';
    }
}
