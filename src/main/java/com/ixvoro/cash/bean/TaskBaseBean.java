/*
 * Serializable holder for one task entry: numbers and strings with plain getters and setters, plus
 * task_childrens, a list of entries of the same type, so entries nest into a tree of any depth. No
 * setter validates or copies its value; unset numbers stay 0, and unset strings and the child list
 * stay null. toString prints every field and recurses through the children.
 */
package com.ixvoro.cash.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes the child list, which works only if that list's runtime
 * class is itself serializable.
 */
public class TaskBaseBean implements Serializable {
    private int task_id;
    private int task_type_id;
    private String task_name;
    private String task_icon;
    private String task_tags_icon;
    private String task_desc;
    private int task_amount;
    private int task_is_dir;
    private int task_childs_imp_size;
    private int task_show_more;
    /**
     * Child entries of this same class; each child can carry its own task_childrens, and the list
     * is null until set.
     */
    private List<TaskBaseBean> task_childrens;

    /**
     * remain_time is the only long field, so its getter and setter use long where the other
     * numbers are int.
     */
    private long remain_time;
    private int task_pannel_id;

    private String task_ad_pid;
    private String task_title_tips;
    private int amount_inc_per;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTask_type_id() {
        return task_type_id;
    }

    public void setTask_type_id(int task_type_id) {
        this.task_type_id = task_type_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_icon() {
        return task_icon;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public String getTask_tags_icon() {
        return task_tags_icon;
    }

    public void setTask_tags_icon(String task_tags_icon) {
        this.task_tags_icon = task_tags_icon;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public void setTask_desc(String task_desc) {
        this.task_desc = task_desc;
    }

    public int getTask_amount() {
        return task_amount;
    }

    public void setTask_amount(int task_amount) {
        this.task_amount = task_amount;
    }

    public int getTask_is_dir() {
        return task_is_dir;
    }

    public void setTask_is_dir(int task_is_dir) {
        this.task_is_dir = task_is_dir;
    }

    public int getTask_childs_imp_size() {
        return task_childs_imp_size;
    }

    public void setTask_childs_imp_size(int task_childs_imp_size) {
        this.task_childs_imp_size = task_childs_imp_size;
    }

    public int getTask_show_more() {
        return task_show_more;
    }

    public void setTask_show_more(int task_show_more) {
        this.task_show_more = task_show_more;
    }

    public List<TaskBaseBean> getTask_childrens() {
        return task_childrens;
    }

    /**
     * The wildcard accepts a list of any TaskBaseBean subclass; the unchecked cast stores that
     * same list object, so getTask_childrens later returns it typed as List<TaskBaseBean>, and the
     * caller's list and this field stay shared.
     */
    public void setTask_childrens(List<? extends TaskBaseBean> task_childrens) {
        this.task_childrens = (List<TaskBaseBean>) task_childrens;
    }

    public long getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(long remain_time) {
        this.remain_time = remain_time;
    }

    public int getTask_pannel_id() {
        return task_pannel_id;
    }

    public void setTask_pannel_id(int task_pannel_id) {
        this.task_pannel_id = task_pannel_id;
    }

    public String getTask_ad_pid() {
        return task_ad_pid;
    }

    public void setTask_ad_pid(String task_ad_pid) {
        this.task_ad_pid = task_ad_pid;
    }

    public String getTask_title_tips() {
        return task_title_tips;
    }

    public void setTask_title_tips(String task_title_tips) {
        this.task_title_tips = task_title_tips;
    }

    public int getAmount_inc_per() {
        return amount_inc_per;
    }

    public void setAmount_inc_per(int amount_inc_per) {
        this.amount_inc_per = amount_inc_per;
    }

    public String getTask_banner() {
        return task_banner;
    }

    public void setTask_banner(String task_banner) {
        this.task_banner = task_banner;
    }

    /**
     * Declared below its accessors, which Java allows; it is still an ordinary instance field, and
     * toString prints it last.
     */
    private String task_banner;

    @Override
    public String toString() {
        // The field order here differs from the declaration order and starts with task_pannel_id.
        // The child list prints through List.toString, which calls toString on each child, so the
        // text covers the whole subtree: a parent with one leaf child yields two nested
        // TaskBaseBean{...} blocks.
        return "TaskBaseBean{" +
                "task_pannel_id=" + task_pannel_id +
                ", task_id=" + task_id +
                ", task_type_id=" + task_type_id +
                ", task_name='" + task_name + '\'' +
                ", task_icon='" + task_icon + '\'' +
                ", task_tags_icon='" + task_tags_icon + '\'' +
                ", task_desc='" + task_desc + '\'' +
                ", task_amount=" + task_amount +
                ", task_is_dir=" + task_is_dir +
                ", task_childs_imp_size=" + task_childs_imp_size +
                ", task_show_more=" + task_show_more +
                ", task_childrens=" + task_childrens +
                ", remain_time=" + remain_time +
                ", task_ad_pid='" + task_ad_pid + '\'' +
                ", task_title_tips='" + task_title_tips + '\'' +
                ", amount_inc_per=" + amount_inc_per +
                ", task_banner='" + task_banner + '\'' +
                '}';
    }
}
