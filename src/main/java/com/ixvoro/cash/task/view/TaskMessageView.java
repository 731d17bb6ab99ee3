package com.ixvoro.cash.task.view;

/**
 * Receives either a text message or a reward balance. These are separate calls, and neither one
 * carries the other.
 */
public interface TaskMessageView {
    void showMessage(String message);

    void showReward(int balance);

}
