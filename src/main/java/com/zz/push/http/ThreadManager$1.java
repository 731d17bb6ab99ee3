package com.zz.push.http;

import android.os.MessageQueue;

final class ThreadManager$1 implements MessageQueue.IdleHandler {
    java.lang.Runnable runnable;
    /**
     * Runs once when the queue goes idle; returning false unregisters it.
     */
    public boolean queueIdle() {
        runnable.run();
        return false;
    }
}
