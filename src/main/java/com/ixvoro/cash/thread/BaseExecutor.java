/*
 * Gives each subclass instance one lazily built ExecutorPool: the first execute call creates it
 * through the subclass's createExecutor, and later calls reuse it. createThreadCallbacks supplies
 * a hook that renames the worker thread and sets its priority before it runs a NamedRunnable.
 */
package com.ixvoro.cash.thread;

public abstract class BaseExecutor {
    /**
     * volatile so that a thread skipping the lock in execute sees a fully built pool once the
     * field is non-null.
     */
    protected volatile ExecutorPool executor;
    private byte[] lock = new byte[0];

    protected ExecutorPool.ExecutorHook createThreadCallbacks(){
        return new ExecutorPool.ExecutorHook(){
            @Override
            public void beforeExecute(Thread t, Runnable r){
                if(!(r instanceof NamedRunnable))
                    return;

                // Name and priority stay on the worker thread afterwards, since nothing resets
                // them, so a later plain task on that thread runs with them.
                NamedRunnable nRunnable = (NamedRunnable)r;
                if(nRunnable.threadName != null)
                    t.setName(nRunnable.threadName);

                // mPriority must lie between Thread.MIN_PRIORITY (1) and MAX_PRIORITY (10); it
                // starts at NORM_PRIORITY.
                t.setPriority(nRunnable.mPriority);
            }

            @Override
            public void afterExecute(Runnable r, Throwable t){

            }
        };
    }

    public void execute(Runnable r){
        // Double-checked locking: the unlocked test keeps the usual path free of the lock, and the
        // second test under the lock stops two first callers from both calling createExecutor.
        if(executor == null){
            synchronized (lock){
                if(executor == null)
                    executor = createExecutor();
            }
        }
        executor.execute(r);
    }

    protected abstract ExecutorPool createExecutor();

    public static class NamedRunnable implements Runnable{
        public Runnable task;
        public String threadName;
        public int mPriority = Thread.NORM_PRIORITY;

        @Override
        public void run(){
            task.run();
        }
    }
}
