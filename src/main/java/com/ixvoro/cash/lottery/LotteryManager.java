/*
 * Lazily creates one shared instance that keeps a Context, stored by the lottery screen after a
 * winning draw, and returns two View fields through getters.
 */
package com.ixvoro.cash.lottery;

import android.content.Context;
import android.view.View;

public class LotteryManager {

    private Context mContext;
    private static LotteryManager instance;
    private View topView;
    private View bottomView;

    /**
     * Later calls return the first instance created.
     */
    public static LotteryManager getInstance() {
        if (instance == null) {
            instance = new LotteryManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public View getTopView(){
        return topView;
    }
    public View getBottomView(){
        return bottomView;
    }
}
