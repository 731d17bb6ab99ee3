/*
 * Runs submitted tasks on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package com.jalnotia.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private final static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 执行异步请求
     */
    public static void execute(Runnable command) {
        executor.execute(command);
    }

}
