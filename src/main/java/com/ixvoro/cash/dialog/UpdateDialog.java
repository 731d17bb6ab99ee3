/*
 * Shows an update prompt filled from an AppUpdateTipBean, with an icon, title, content, and
 * install and later buttons. The constructor builds the whole dialog at once, and show and dismiss
 * only toggle its visibility. Each button dismisses first, then notifies the optional listener and
 * reports a statistics event. show reports its event on every call, even when the dialog is
 * already visible.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvoro.cash.bean.AppUpdateTipBean;
import com.ixvoro.cash.common.widget.CircleImageView;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.earn.giftbox.R;

public class UpdateDialog {

    private CircleImageView logo;
    private TextView mTitle;
    private TextView contentText;
    private TextView installButton;
    private TextView laterButton;
    private Dialog dialog;
    private AppUpdateTipBean updateInfo;
    private Activity mActivity;
    /**
     * Optional; when null, button clicks only dismiss and report.
     */
    private UpdateDialogListener listener;

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * bean must be non-null, since initView reads it immediately.
     */
    public UpdateDialog(Activity act, AppUpdateTipBean bean) {
        mActivity = act;
        updateInfo = bean;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_update,null, false);
        logo = view.findViewById(R.id.logo);
        mTitle = view.findViewById(com.jalnotia.R.id.title);
        contentText = view.findViewById(R.id.content);
        installButton = view.findViewById(R.id.install);
        laterButton = view.findViewById(R.id.later);

        ImageLoader.load(mActivity,logo,updateInfo.getIcon(),R.mipmap.ic_launcher);

        mTitle.setText(updateInfo.getTitle());
        contentText.setText(updateInfo.getContent());
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cik pasang
                dismiss();
                // Install reports before notifying the listener, while later reports after; keep
                // this order if the events must match.
                StatisticsReporter.reportEventWithCode2(mActivity, "1967");
                if (listener != null){
                    listener.onInstallClick();
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null){
                    listener.onLaterClick();
                }
                StatisticsReporter.reportEventWithCode2(mActivity, "1968");
            }
        });
        dialog = new Dialog(mActivity, R.style.CongratulationDialogStyle);
        dialog.setContentView(view);
        // Closing by an outside touch calls neither listener method.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is fixed at 270dp, converted to pixels for this activity's density.
        attributes.width = AppUtils.dpToPx(mActivity,270);
        window.setAttributes(attributes);
    }

    public void show() {
        // Reported before the visibility check, so repeated calls report again.
        StatisticsReporter.reportEventWithCode1(mActivity, "1966");
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Both methods are called after the dialog has already been dismissed.
     */
    public interface UpdateDialogListener{
        void onInstallClick();
        void onLaterClick();
    }
}
