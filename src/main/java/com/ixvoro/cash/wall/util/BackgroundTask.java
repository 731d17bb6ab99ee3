/*
 * Runs doInBackground on UrlFetchTask.executor and hands its result to onPostExecute. execute
 * records whether it was called on the main looper thread and, if so, makes sure the shared static
 * handler exists. run then stores the result in a field and does one of two things. It either
 * posts the task itself to that handler, so onPostExecute runs on the handler's looper thread, or
 * it calls onPostExecute directly on the worker thread. Subclasses supply both abstract methods,
 * and execute is the entry point that queues run.
 */
package com.ixvoro.cash.wall.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 用于实现android子线程处理任务并将结果反馈到主线程的同步机制
 *
 * @param <T> doInBackground方法的返回值类型，该返回值会传递给onPostExecute方法
 */
public abstract class BackgroundTask<T> implements Runnable {

    /**
     * One handler is shared by every task. It is created lazily by init and never replaced.
     */
    private static MainThreadHandler handler = null;

    private T result;

    /**
     * Set by execute before the task is queued, and read by run on the worker thread to choose how
     * the result is delivered.
     */
    private boolean isOnMainThread = false;

    /**
     * 功能同AsyncTask类的execute方法，会提交给公共线程池执行
     */
    public void execute() {
        // 判断在Main线程调用时，初始化Handler消息处理器
        isOnMainThread = (Looper.getMainLooper() == Looper.myLooper());
        // When execute is called from a worker thread, init is skipped and onPostExecute later
        // runs on the pool thread.
        if (isOnMainThread) {
            init();
        }

        // 将任务提交到公共线程池
        UrlFetchTask.executor.execute(this);
    }

    /**
     * 子线程执行的操作
     *
     * @return 执行后返回的结果
     */
    protected abstract T doInBackground();

    /**
     * 处理doInBackground函数返回值的操作，请在这个函数定义需要执行的更新操作
     *
     * @param aResult doInBackground 函数执行结果的返回值
     */
    protected abstract void onPostExecute(T aResult);

    /**
     * 必须在主线程直接或间接初始化Handler，否则回调不在主线程执行
     */
    public static void init() {
        // Double-checked creation, so that concurrent first calls build only one handler.
        if (handler == null) {
            synchronized (BackgroundTask.class) {
                if (handler == null) {
                    // The no-argument Handler constructor binds to the looper of the calling
                    // thread. Whichever thread calls init first decides where every posted
                    // callback runs.
                    handler = new MainThreadHandler();
                }
            }
        }
    }

    private T getResult() {
        return result;
    }

    @Override
    public void run() {
        // a. 执行具体操作
        result = doInBackground();

        // b. 根据execute方法判断的线程做相应处理
        if (isOnMainThread && handler != null) {
            // The message carries the task itself. MainThreadHandler reads the stored result back
            // through getResult instead of receiving it in the message.
            Message msg = new Message();
            msg.obj = this;
            handler.sendMessage(msg);
        } else {
            // If the handler was never created, the result is delivered synchronously on the pool
            // thread right after doInBackground.
            onPostExecute(result);
        }
    }


    /**
     * AsyncTask是回调方法在主线程执行，这里使用Handler消息传递进行处理。
     */
    private static class MainThreadHandler extends Handler {
        @SuppressWarnings("rawtypes")
        @Override
        public void handleMessage(Message msg) {
            // A message with a null obj is ignored rather than dereferenced.
            BackgroundTask task = (BackgroundTask) msg.obj;
            if (task != null) {
                task.onPostExecute(task.getResult());
            }
        }
    }
}
