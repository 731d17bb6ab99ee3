/*
 * Wraps a dialog whose login button passes the stored type to a LoginListener, reports one of two
 * events depending on whether that type is 0, and then dismisses the dialog.
 */
package com.ixvoro.cash.task;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

public class FacebookLoginOrInstallDialog implements View.OnClickListener{

    private Dialog dialog;
    private Context mContext;
    /**
     * The type is handed back unchanged to onTypeSelected; 0 selects the first event code and any
     * other value selects the second.
     */
    private int mType;
    private FacebookLoginOrInstallDialog.LoginListener listener;

    public FacebookLoginOrInstallDialog(Context context){
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_login:
                if (null != listener){
                    listener.onTypeSelected(mType);
                }
                // The listener runs before the event is reported and before the dialog is
                // dismissed.
                if (mType == 0){
                    StatisticsReporter.reportEventWithCode2(mContext, "1947");

                }else {
                    StatisticsReporter.reportEventWithCode2(mContext, "1949");
                }
                dismiss();
                break;
        }
    }

    /**
     * Does nothing when there is no dialog or it is not showing.
     */
    public void dismiss(){
        if (null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface LoginListener{
        void onTypeSelected(int type);
    }
}
