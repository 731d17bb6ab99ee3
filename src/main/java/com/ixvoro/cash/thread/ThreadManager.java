/*
 * Static, lazily built entry point for running work off or on the main thread; every public method
 * first calls ensureInitialized. init sizes a shared pool from the processor count, starts one
 * background HandlerThread, builds Handlers for it and for the main looper, and records the
 * calling thread's message queue. execute feeds the pool, postAsync runs tasks one at a time in
 * posting order, postMain and postMainDelayed target the main thread, and postIdle targets the
 * recorded queue.
 */
package com.ixvoro.cash.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static HandlerThread asyncThread;
    private static Handler asyncHandler;
    private static Handler mainHandler;
    private static ManagedExecutor poolExecutor;

    private static MessageQueue messageQueue;

    private static int poolSize = 1;

    public static void init(){
        // One fewer than the available processors, kept within 1 to 6: 8 processors give 7, then
        // 6; 1 processor gives 0, then 1.
        poolSize = Runtime.getRuntime().availableProcessors() -1;
        if(poolSize < 1)
            poolSize = 1;
        if(poolSize > 6)
            poolSize = 6;
        poolExecutor = new ManagedExecutor();

        asyncThread = new HandlerThread("gostore-single-async-thread");
        asyncThread.start();
        asyncHandler = new Handler(asyncThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // This is the queue of whichever thread first calls init, not necessarily the main thread;
        // a thread without a message loop has none and leaves it as it was.
        if(Looper.myLooper() != null)
            messageQueue = Looper.myQueue();
    }

    public static void ensureInitialized(){
        // Any null reference re-runs the whole of init, not just the missing piece.
        if(poolExecutor == null|| asyncThread == null || asyncHandler == null || mainHandler == null){
            init();
        }
    }
    public static void execute(Runnable r){
        ensureInitialized();
        poolExecutor.execute(r);
    }
    public static void postAsync(Runnable r){
        ensureInitialized();
        asyncHandler.post(r);
    }

    public static void postMain(Runnable r){
        ensureInitialized();
        mainHandler.post(r);
    }

    public static void postMainDelayed(Runnable r, long delayedMillis){
        ensureInitialized();
        mainHandler.postDelayed(r, delayedMillis);
    }

    /**
     * The task runs on the thread whose queue init recorded, the next time that queue has no
     * pending messages.
     */
    public static void postIdle(Runnable r){
        ensureInitialized();
        IdleTask task = new IdleTask();
        task.runnable = r;
        messageQueue.addIdleHandler(task);
    }

    private static final class IdleTask implements MessageQueue.IdleHandler {
        Runnable runnable;

        @Override
        public boolean queueIdle(){
            runnable.run();
            // Returning false removes the handler after its first run, so each posted task runs
            // once.
            return false;
        }
    }

    private static class ManagedExecutor extends BaseExecutor{
        @Override
        protected ExecutorPool createExecutor(){
            // Core size is poolSize (1 to 6) and max is 6, so create's checks pass and it returns
            // a pool here. With poolSize 3, three threads take tasks, the next 16 wait, up to
            // three more threads start, and later tasks wait in the pending queue for the 1500 ms
            // retry.
            ExecutorPool ex = ExecutorPool.create(
                    "gostore_thread_pool",
                    poolSize,
                    6,
                    60,
                    TimeUnit.SECONDS,
                    false,
                    createThreadCallbacks()
            );
            // Lets idle core threads end after 60 seconds as well, so the pool can shrink to no
            // threads.
            ex.allowCoreThreadTimeOut(true);
            return ex;
        }
    }
}
