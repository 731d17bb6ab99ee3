/*
 * Process-wide static holder for a single background HandlerThread that runs posted tasks in
 * order, plus one-shot idle callbacks on the looper of whichever thread called init. init must run
 * once before post or postIdle. It must be called from a thread that has a Looper, because it
 * captures that thread's message queue.
 */
package com.zz.push.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class ThreadManager {
    private static int poolSize = 1;
    private static SharedBuffer shared;
    private static HandlerThread thread;
    private static MessageQueue queue;
    private static Handler mainHandler;
    private static Handler workerHandler;

    public static void init(){
        //根据CPU核数计算线程数，限定在1到6之间
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1)
        {
            poolSize = 1;
        }
        else if (poolSize > 6)
        {
            poolSize = 6;
        }
        //初始化内存共用
        shared = new SharedBuffer();
        //初始化HandlerThread
        thread = new HandlerThread("push-single-async-thread");
        // The thread is started first so that getLooper returns its looper rather than null.
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Looper.myQueue needs a Looper on the calling thread, so calling init from a thread
        // without one fails.
        queue = Looper.myQueue();
    }
    public static void post(Runnable task) {
        // Tasks run one at a time, in post order, on the single worker thread.
        workerHandler.post(task);
    }
    /**
     * Runs the task once, the next time the queue of the thread that called init goes idle.
     */
    public static void postIdle(java.lang.Runnable task) {
        IdleTask idle = new IdleTask();
        idle.runnable = task;
        queue.addIdleHandler(idle);
    }
    private static final class IdleTask implements MessageQueue.IdleHandler {
        java.lang.Runnable runnable;
        public boolean queueIdle() {
            runnable.run();
            // Returning false removes the handler after its first call, so each posted task runs
            // once.
            return false;
        }
    }
    private static class SharedBuffer extends BaseBuffer {
    }
}
