/*
 * Holds one int, could_play, read through getCould_play.
 */
package com.ixvoro.cash.bean;

public class Unity3DBean {
    private int could_play;

    public int getCould_play() {
        return could_play;
    }
}
