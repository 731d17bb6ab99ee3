/*
 * One daily task. It holds a task id, a title, two progress ints (rate_of_progress and progress),
 * has_got_reward as an int flag rather than a boolean, a reward amount and a redirect_id. The
 * class exposes getters only.
 */
package com.ixvoro.cash.bean;

public class DailyTaskBean {
    private int task_id;
    private String title;
    private int rate_of_progress;
    private int progress;
    private int has_got_reward;
    private int amount;
    private int redirect_id;

    public int getTask_id() {
        return task_id;
    }

    public String getTitle() {
        return title;
    }

    public int getRate_of_progress() {
        return rate_of_progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getHas_got_reward() {
        return has_got_reward;
    }

    public int getAmount() {
        return amount;
    }

    public int getRedirect_id() {
        return redirect_id;
    }
}
