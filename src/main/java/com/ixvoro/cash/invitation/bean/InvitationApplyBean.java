package com.ixvoro.cash.invitation.bean;

import com.ixvoro.cash.bean.ProtocolHeader;

/**
 * status: 1 ok, 0 no data, -1 already invited, -2 invalid code, -3 mutual invite.
 */
public class InvitationApplyBean {
    private ProtocolHeader result;
    private int status;
    private int balance;

    public ProtocolHeader getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public int getBalance() {
        return balance;
    }
}
