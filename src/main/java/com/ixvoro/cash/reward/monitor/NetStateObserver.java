/*
 * Keeps one process-wide observer that registers a connectivity receiver lazily, remembers the
 * last known connected state and tells listeners only when that state flips. addListener registers
 * the receiver and takes the current state as the baseline; each later broadcast is compared with
 * it in dispatchNetState. unregister detaches the receiver but keeps listeners, while onDestroy
 * also clears them and drops the instance so the next getInstance builds a fresh one. The listener
 * list is guarded by lock, and listeners are called while it is held.
 */
package com.ixvoro.cash.reward.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays connectivity changes to listeners. The receiver is registered on the first addListener;
 * listeners hear only real changes, not the sticky broadcast sent at registration.
 */
public class NetStateObserver {
    /**
     * Static so the receiver class can reach the observer without holding a reference of its own.
     */
    private static NetStateObserver instance = null;
    private Context mContext;

    private NetStateReceiver receiver;
    /**
     * Last state passed to listeners, or the state read at registration; a broadcast repeating it
     * is dropped.
     */
    private boolean connected;
    private List<NetStateListener> mListeners = new ArrayList<NetStateListener>();
    private byte[] lock = new byte[0];

    /**
     * The application context is kept, so the caller's context is not retained. The context must
     * be non-null.
     */
    public static NetStateObserver getInstance(Context context) {
        if (instance == null) {
            instance = new NetStateObserver(context);
        }
        return instance;
    }

    private NetStateObserver(Context context) {
        mContext = context.getApplicationContext();
    }

    private void registerReceiver() {
        if (receiver == null) {
            // The baseline is read before registering, so the first real broadcast is compared
            // with the state at that moment.
            connected = isConnected(mContext);
            receiver = new NetStateReceiver();
            mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void addListener(NetStateListener listener) {
        if (listener == null) {
            return;
        }
        registerReceiver();
        synchronized (lock) {
            // Compares by identity, so adding the same listener twice has no effect.
            for (NetStateListener origin : mListeners) {
                if (origin == listener) {
                    return;
                }
            }
            mListeners.add(listener);
        }
    }

    public void removeListener(NetStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            // Removal goes through the list's equals check, while addListener compares by
            // identity.
            mListeners.remove(listener);
        }
    }

    /**
     * Unregisters the receiver; listeners stay and a later addListener registers it again.
     */
    public static void unregister(Context context) {
        if (instance != null && instance.receiver != null) {
            try {
                instance.mContext.unregisterReceiver(instance.receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Clearing the field lets a later addListener register a new receiver.
            instance.receiver = null;
        }
    }

    /**
     * Unregisters, drops every listener and the instance.
     */
    public static void onDestroy() {
        if (instance != null) {
            unregister(instance.mContext);
            synchronized (instance.lock) {
                instance.mListeners.clear();
            }
            instance = null;
        }
    }

    private void dispatchNetState(boolean isConnected) {
        synchronized (lock) {
            // E.g. with connected true, a broadcast reporting connected is ignored, and one
            // reporting disconnected stores false and calls each listener with false.
            if (isConnected == connected) {
                return;
            }
            connected = isConnected;
            for (NetStateListener listener : mListeners) {
                if (listener != null) {
                    listener.onNetStateChanged(isConnected);
                }
            }
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered at registration is skipped because the baseline was
            // already read; after onDestroy instance is null and nothing is dispatched.
            if (isInitialStickyBroadcast() || instance == null) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                instance.dispatchNetState(isConnected(context));
            }
        }
    }
}
