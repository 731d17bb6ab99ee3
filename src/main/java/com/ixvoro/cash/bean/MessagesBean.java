/*
 * The ProtocolHeader result plus msgs, the MessageBean list that is cached in pref "messages".
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class MessagesBean {
    private ProtocolHeader result;
    private List<MessageBean> msgs;

    public ProtocolHeader getResult() {
        return result;
    }

    public List<MessageBean> getMsgs() {
        return msgs;
    }
}
