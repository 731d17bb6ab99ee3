/*
 * Receives video start, completion and user-facing message events from VideoActivity.
 */
package com.ixvoro.cash.video;

public interface VideoCallback {

    void onVideoStart();

    void onFinished();

    void showMessage(String msg);
}
