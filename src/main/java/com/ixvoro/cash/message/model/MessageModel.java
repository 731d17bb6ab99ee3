/*
 * Gives the whole process one entry point for loading messages. getInstance keeps one shared model
 * but overwrites the stored context on every call. subscribe registers a single listener and
 * starts a new MessagePresenter load with that context. Results come back through the MessageView
 * methods and are forwarded to the listener.
 */
package com.ixvoro.cash.message.model;

import android.content.Context;

import com.ixvoro.cash.bean.MessageBean;
import com.ixvoro.cash.message.presenter.MessagePresenter;
import com.ixvoro.cash.message.presenter.MessageSource;
import com.ixvoro.cash.message.view.MessageView;

import java.util.List;

public class MessageModel implements MessageView{
    private static MessageModel instance;
    private MessageSource source;
    private MessageListener listener;
    private static Context mContext;
    public static MessageModel getInstance(Context context){
        mContext = context;
        if(instance == null){
            instance = new MessageModel();
        }
        return instance;
    }

    /**
     * Each call replaces the previous listener and creates a new presenter, so only the latest
     * subscriber hears results, including those of earlier loads still running.
     */
    public void subscribe(MessageListener listener){
        this.listener = listener;
        source = new MessagePresenter(this);
        source.loadMessages(mContext);
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> messages) {
        if(listener != null){
            listener.onMessagesLoaded(messages);
        }
    }

    @Override
    public void onError(String error) {
        listener.onError(error);
    }

    public interface MessageListener{
        public void onMessagesLoaded(List<MessageBean> messages);
        public void onError(String error);
    }
}
