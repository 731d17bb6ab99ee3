package com.ixvoro.cash.bean;

/**
 * Error codes passed to the task listeners.
 */
public class TaskResponseType {
    public static final int SERVER_IS_EXCEPTION = 1;
    public static final int BUSINESS_IS_EXCEPTION = 2;
    public static final int OTHER_IS_EXCEPTION = 3;
}
