package com.ixvoro.cash.thread;

import android.os.MessageQueue;

final class ThreadManager$1 implements MessageQueue.IdleHandler {
    Runnable runnable;
    
    @Override
    public boolean queueIdle(){
        runnable.run();
        // Returning false removes this handler after one call, so the runnable runs once per
        // registration.
        return false;
    }
}
