/*
 * Connects a MessageView to a MessageFetcher. loadMessages starts a fetch with the presenter
 * itself as the callback, and both outcomes are passed straight through to the view unchanged.
 */
package com.ixvoro.cash.message.presenter;

import android.content.Context;

import com.ixvoro.cash.bean.MessageBean;
import com.ixvoro.cash.message.fetch.MessageFetcher;
import com.ixvoro.cash.message.fetch.MessageLoader;
import com.ixvoro.cash.message.view.MessageView;

import java.util.List;

public class MessagePresenter implements MessageSource, MessageFetcher.MessageFetchCallback {
    private MessageLoader loader;
    private MessageView view;
    public MessagePresenter(MessageView view) {
        // Each presenter creates its own fetcher, so separate presenters share no fetch state.
        loader = new MessageFetcher();
        this.view = view;
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> messages) {
        view.onMessagesLoaded(messages);
    }

    @Override
    public void onError(String errorDescription) {
        view.onError(errorDescription);
    }

    @Override
    public void loadMessages(Context context) {
        loader.fetchMessages(context,this);
    }
}
