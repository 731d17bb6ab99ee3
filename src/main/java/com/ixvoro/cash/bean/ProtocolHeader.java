package com.ixvoro.cash.bean;

import java.io.Serializable;

/**
 * Response header: status 1 means success, msg is the error text.
 */
public class ProtocolHeader implements Serializable {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

}
