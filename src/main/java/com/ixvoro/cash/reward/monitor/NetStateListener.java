package com.ixvoro.cash.reward.monitor;

/**
 * Told on the main thread when the network connection is lost or regained.
 */
public interface NetStateListener {
    void onNetStateChanged(boolean connected);
}
