package com.ixvoro.cash.message.fetch;

import android.content.Context;

/**
 * Data layer for the message list: each fetch answers through the callback.
 */
public interface MessageLoader {
    void fetchMessages(Context context, MessageFetcher.MessageFetchCallback callback);
}
