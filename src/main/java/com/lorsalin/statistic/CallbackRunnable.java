/*
 * Runs an optional wrapped Runnable and then notifies an optional FinishListener on the same
 * thread; both are set through setters before run is called.
 */
package com.lorsalin.statistic;

public class CallbackRunnable implements Runnable {
    private Runnable mRunnable;

    private FinishListener finishListener;

    @Override
    public void run() {
        if (mRunnable != null) {
            mRunnable.run();
        }

        // Reached only if the wrapped task returned normally, and also when no runnable was set.
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setRunnable(Runnable mRunnable) {
        this.mRunnable = mRunnable;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void onFinish();
    }
}
