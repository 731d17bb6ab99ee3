/*
 * Receives the outcome of a message load, either the parsed message list or an error description.
 */
package com.ixvoro.cash.message.view;

import com.ixvoro.cash.bean.MessageBean;

import java.util.List;

public interface MessageView {
    public void onMessagesLoaded(List<MessageBean> messages);
    public void onError(String errorDescription);
}
