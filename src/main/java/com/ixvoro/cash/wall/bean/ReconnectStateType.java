package com.ixvoro.cash.wall.bean;

/**
 * Day states of a reconnect offer, as sent in ReconnectSignBean.status.
 */
public enum ReconnectStateType {
    EXPIRED(0),
    CHECKED(1),
    NOTSIGIN(2),
    CURRENTSIGN(3);

    private final int state;

    ReconnectStateType(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
