/*
 * An A/B test entry holding a function id and a test status.
 */
package com.ixvoro.cash.bean;

public class ABTestBean {
    private int fun_id;
    private int test_status;

    public int getFun_id() {
        return fun_id;
    }

    public int getTest_status() {
        return test_status;
    }
}
