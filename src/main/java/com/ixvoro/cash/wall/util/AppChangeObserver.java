/*
 * Relays package install, removal and replacement broadcasts to registered PackageListener
 * callbacks. The receiver is registered lazily on the first addListener call, using the
 * application context. AppChangedReceiver is a static class that reaches the observer through the
 * static instance field, so broadcasts arriving before getInstance has run are dropped. All access
 * to the listener list is guarded by a private lock object.
 */
package com.ixvoro.cash.wall.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class AppChangeObserver {
    /**
     * Also read by AppChangedReceiver.onReceive to find the observer it dispatches to.
     */
    private static AppChangeObserver instance = null;
    private Context mContext;

    private AppChangedReceiver receiver;
    private List<PackageListener> mListeners = new ArrayList<PackageListener>();
    /**
     * A zero-length array used only as the monitor for mListeners.
     */
    private byte[] lock = new byte[0];

    public static AppChangeObserver getInstance(Context context) {
        if (instance == null) {
            instance = new AppChangeObserver(context);
        }
        return instance;
    }

    private AppChangeObserver(Context context) {
        mContext = context.getApplicationContext();
    }


    /**
     * Registers at most once thanks to the null check. The "package" data scheme is needed because
     * package broadcasts carry a package: URI, and a filter without a data scheme would not match
     * them.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new AppChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * The receiver is registered before the duplicate check runs. Listeners are compared by
     * identity, so the same object is kept only once.
     */
    public void addListener(PackageListener listener) {
        if (listener == null) {
            return;
        }
        registerReceiver();
        synchronized (lock) {
            for (PackageListener origin : mListeners) {
                if (origin == listener) {
                    return;
                }
            }
            mListeners.add(listener);
        }
    }

    public void removeListener(PackageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            mListeners.remove(listener);
        }
    }

    /**
     * Maps each action to one callback: removed calls onPackageActivated, replaced calls
     * onPackageInstalled, and added calls onPackageOpened. Callbacks run while the list is being
     * iterated under the lock, so a listener must not add or remove listeners from inside its
     * callback.
     */
    private void dispatchPackageEvent(String action, String packageName) {
        synchronized (lock) {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                for (PackageListener listener : mListeners) {
                    if (listener != null) {
                        listener.onPackageActivated(packageName);
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                for (PackageListener listener : mListeners) {
                    if (listener != null) {
                        listener.onPackageInstalled(packageName);
                    }
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                for (PackageListener listener : mListeners) {
                    if (listener != null) {
                        listener.onPackageOpened(packageName);
                    }
                }
            }
        }
    }


    public static class AppChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events that arrive before an observer instance exists are ignored.
            if (context != null && intent != null && instance != null) {
                String action = intent.getAction();
                // The scheme-specific part of the package: URI is the bare package name; for
                // example, package:com.example.app gives com.example.app.
                String pkg = intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action) ||
                        Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    instance.dispatchPackageEvent(action, pkg);
                }
            }
        }
    }
}
