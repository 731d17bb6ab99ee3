/*
 * Wraps a ThreadPoolExecutor whose work queue takes 16 tasks, and keeps refused tasks instead of
 * dropping them. The rejection handler appends each refused task to the pool's own pendingQueue.
 * One scheduler thread, started by the first pool constructed and shared by all pools, runs every
 * 1500 ms, walks the static name registry and resubmits at most one pending task per registered
 * pool. create validates arguments, builds the pool, registers it under its name and returns it.
 */
package com.ixvoro.cash.thread;

import android.os.Build;
import android.os.Process;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPool {
    private Queue<Runnable> pendingQueue = null;
    private ThreadPoolExecutor executor = null;
    private RejectedExecutionHandler rejectionHandler = null;
    private Object mLock = new Object();
    /**
     * A second pool created with the same name replaces the first here, and the scheduler then
     * stops draining the first pool's pending tasks.
     */
    private static HashMap<String, ExecutorPool> poolRegistry = new HashMap<String, ExecutorPool>();
    private String mName;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private ExecutorPool(){
        this(4, 4, 0, keepAliveUnit, false, null);
    }

    private static ScheduledExecutorService scheduler = null;
    private static byte[] schedulerLock = new byte[0];
    private static PendingTaskRunner pendingTaskRunner = null;
    private static byte[] pendingTaskRunnerLock = new byte[0];

    public static interface ExecutorHook{
        public void beforeExecute(Thread t, Runnable r);
        public void afterExecute(Runnable r, Throwable t);
    }

    private ExecutorPool(
            int corePoolSize,
            int maxPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            boolean usePriorityQueue,
            final ExecutorHook callbacks
    ){
        super();
        pendingQueue = new ConcurrentLinkedQueue<Runnable>();
        // The lock makes sure only one scheduler starts however many pools are built; it runs at
        // once and then every 1500 ms, and nothing here shuts it down.
        synchronized(pendingTaskRunnerLock){
            if(pendingTaskRunner == null){
                pendingTaskRunner = new PendingTaskRunner();
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(
                        pendingTaskRunner,
                        0,
                        1500,
                        TimeUnit.MILLISECONDS
                );
            }
        }

        initRejectionHandler();
        BlockingQueue<Runnable> q;
        // PriorityBlockingQueue's 16 is only a starting capacity, so that queue grows without
        // bound: nothing is refused, no thread beyond the core count starts, and tasks must be
        // Comparable. LinkedBlockingQueue's 16 is a hard limit; with core 3 and max 6, tasks 1 to
        // 3 start core threads, 4 to 19 wait, 20 to 22 start extra threads and task 23 goes to
        // pendingQueue.
        if(usePriorityQueue){
            q = new PriorityBlockingQueue<Runnable>(16);
        }else{
            q = new LinkedBlockingQueue<Runnable>(16);
        }
        if(callbacks == null){
            executor = new ThreadPoolExecutor(
                    corePoolSize,
                    maxPoolSize,
                    keepAliveTime,
                    unit,
                    q,
                    rejectionHandler
            );
        }else{
            executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                unit,
                q,
                rejectionHandler
            ){
                @Override
                protected void beforeExecute(Thread t, Runnable r){
                    callbacks.beforeExecute(t, r);
                }
                @Override
                protected void afterExecute(Runnable r, Throwable t){
                    callbacks.afterExecute(r, t);
                }
            };
        }
    }
    public static ExecutorPool create(
        String name,
        int corePoolSize,
        int maxPoolSize,
        long keepAliveTime,
        TimeUnit unit,
        boolean usePriorityQueue,
        final ExecutorHook callbacks
    ){
        // Bad arguments give null rather than an exception: core 4 with max 2 returns null, while
        // core 0 with max 1 is accepted. unit is not checked here; ThreadPoolExecutor throws
        // NullPointerException for a null unit.
        if(
            name == null ||
            "".equals(name.trim()) ||
            corePoolSize < 0 ||
            maxPoolSize<=0 ||
            maxPoolSize < corePoolSize ||
            keepAliveTime < 0
        ){
            return null;
        }
        ExecutorPool ret = new ExecutorPool(
            corePoolSize,
            maxPoolSize,
            keepAliveTime,
            unit,
            usePriorityQueue,
            callbacks
        );
        ret.mName = name;
        synchronized(poolRegistry){
            poolRegistry.put(name, ret);
        }
        return ret;
    }

    /**
     * Only the head task is resubmitted, so each pool drains at most one task per 1500 ms tick. If
     * the executor refuses it again, the handler runs on this same thread and takes mLock again,
     * which Java's reentrant monitors allow, and the task goes to the tail of pendingQueue.
     */
    private void drainPending(){
        synchronized(mLock){
            if(hasPending()){
                Runnable r = pendingQueue.poll();
                if(r != null){
                    execute(r);
                }
            }
        }
    }

    private void initRejectionHandler(){
        rejectionHandler = new RejectedExecutionHandler(){
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor tpe){
                synchronized(mLock){
                    pendingQueue.offer(r);
                }
            }
        };
    }

    // Periodically resubmits one rejected task per registered pool.
    private static class PendingTaskRunner implements Runnable{
        @Override
        public void run(){
            synchronized(poolRegistry){
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Collection<ExecutorPool> pools = poolRegistry.values();
                for(Iterator<ExecutorPool> it = pools.iterator(); it.hasNext();){
                    it.next().drainPending();
                }
            }
        }
    }

    public boolean hasPending(){
        return !pendingQueue.isEmpty();
    }

    /**
     * A null task is ignored without error; a task the executor refuses goes to the rejection
     * handler instead of throwing.
     */
    public void execute(Runnable r){
        if(r != null){
            executor.execute(r);
        }
    }

    /**
     * allowCoreThreadTimeOut exists from API level 9 on, so older systems keep their core threads.
     * ThreadPoolExecutor throws IllegalArgumentException when true is passed with a zero
     * keep-alive time.
     */
    public void allowCoreThreadTimeOut(boolean value){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            executor.allowCoreThreadTimeOut(value);
        }
    }
}
