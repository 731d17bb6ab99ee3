/*
 * Sends the user elsewhere in the app, driven by four values: a type choosing buttons and
 * background, a description, an action code and a dialog id. Confirm starts an activity or sends a
 * broadcast chosen by the action code, or by the dialog id when the code is 0. It then reports a
 * positive event mapped from the dialog id and dismisses. Later reports the matching negative
 * event.
 */
package com.ixvoro.cash.dialog;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.lottery.widget.LotteryActivity;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.DailySignActivity;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.earn.giftbox.R;

public class RedirectDialog extends CommonDialog<Integer,String, Integer, String> {
    /**
     * These mirror data1 to data4 and are filled in initData; the click handlers read dialogId, so
     * initData must have run first.
     */
    private int type;
    private String description;
    private int actionCode;
    private String dialogId;

    public RedirectDialog(Context mContext, Integer type, String description, Integer actionCode,String dialogId) {
        super(mContext, type, description, actionCode, dialogId);
    }

    @Override
    public void initData() {
        type = data1;
        description = data2;
        actionCode = data3;
        dialogId = data4;
        setDesc(description);
        setTitleVisible(false);
        // Any type but 3 gets OK and Cancel; type 3 gets a single "Get it" button.
        if (type != 3) {
            setRateVisible(true);
            setLaterVisible(true);
            setRateText(mContext.getString(R.string.btn_ok));
            setLaterText(mContext.getString(R.string.btn_cancel));
        } else {
            setLaterVisible(false);
            setRateVisible(true);
            setRateText("Get it");
        }
        // Type 1 and types 2 and 3 get different backgrounds; any other type keeps whatever
        // background was already set.
        if (type == 1) {
            setTitleBgRes(R.drawable.ic_do_task_dialog_bg);
        } else if(type == 3 || type == 2){
            setTitleBgRes(R.drawable.ic_jump_dialog_bg);
        }

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRateClick() {
        super.onRateClick();
        // A nonzero actionCode takes precedence over the dialog id. Codes other than 1024, 1025,
        // 1026 and 1028 start nothing here, but the event is still reported and the dialog
        // dismissed.
        if (actionCode!=0){
            switch (actionCode) {
                case 1024:
                    Intent it = new Intent(mContext, EarnMoreActivity.class);
                    mContext.startActivity(it);
                    break;
                case 1025:
                    Intent intent = new Intent(mContext,LotteryActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 1026:
                    Intent intentsign = new Intent(mContext,DailySignActivity.class);
                    mContext.startActivity(intentsign);
                    break;
                case 1028:
                    // Code 1028 and the coin_sufficient_exchange_dialog id send the same
                    // redirect_reward broadcast.
                    mContext.sendBroadcast(new Intent("redirect_reward"));
                    break;
                default:
                    break;
            }
        }else {
            // trim lets ids with surrounding spaces match; any other id sends nothing.
            if(dialogId.trim().equals("miss_coin_exchange_dialog")){
                mContext.sendBroadcast(new Intent("com.ixvoro.cash.current.tab"));
            }else if(dialogId.trim().equals("coin_sufficient_exchange_dialog")){
                mContext.sendBroadcast(new Intent("redirect_reward"));
            }
        }
        reportPositiveClick();
        dismiss();
    }

    /**
     * Maps the trimmed dialog id to a positive event code; an unmatched id leaves the code empty,
     * and it is still logged and reported.
     */
    private void reportPositiveClick(){
        String tabId = "";
        if (dialogId.trim().equals("miss_coin_exchange_dialog")) {
            tabId = "1971";
        } else if (dialogId.trim().equals("coin_sufficient_exchange_dialog")) {
            tabId = "1973";
        } else if (dialogId.trim().equals("can_jump_dialog")) {
            tabId = "1975";
        } else if (dialogId.trim().equals("can_not_jump_dialog")) {
            tabId = "1977";
        }
        Logger.log("tabcategory", "positive   tab:"+tabId+"   mDialogId:"+dialogId);
        StatisticsReporter.reportEventWithCode2(mContext, tabId);
    }

    @Override
    public void onLaterClick() {
        super.onLaterClick();
        // Same ids as the positive mapping but with negative codes; ids without an entry here,
        // including can_not_jump_dialog, report an empty code.
        String tabId = "";
        if (dialogId.trim().equals("miss_coin_exchange_dialog")) {
            tabId = "1972";
        } else if (dialogId.trim().equals("coin_sufficient_exchange_dialog")) {
            tabId = "1974";
        } else if (dialogId.trim().equals("can_jump_dialog")) {
            tabId = "1976";
        }
        Logger.log("tabcategory", "onNativeClick   tab:"+tabId+"   mDialogId:"+dialogId);
        StatisticsReporter.reportEventWithCode2(mContext, tabId);
    }
}
