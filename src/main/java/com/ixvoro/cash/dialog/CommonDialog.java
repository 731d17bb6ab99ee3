/*
 * An abstract, generic rate/later dialog: the constructor stores up to four data values, calls the
 * subclass's initData, then builds the Dialog from the configuration fields in initView. The
 * setters only write fields and initView reads them once, so configuration takes effect only when
 * made inside initData; later setter calls do not change the built views. Colour fields hold
 * resource ids that are resolved when the views are built. A rate click calls onRateClick, which
 * does nothing by default, and a later click calls onLaterClick, which dismisses. Subclasses
 * override these hooks and may read the data fields.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.cash.util.AppUtils;
import com.earn.giftbox.R;

public abstract class CommonDialog<T1, T2, T3, T4> {

    private Dialog dialog;
    protected Context mContext;
    private TextView mTitle, mDesc;
    private TextView rateButton, laterButton;

    protected T1 data1;
    protected T2 data2;
    protected T3 data3;
    protected T4 data4;

    private String title;
    private String desc;
    private String rateText;
    private String laterText;

    /**
     * Colour resource ids, not colour values; initView resolves each one through getColor.
     */
    private int titleColor = R.color.color_winning;
    private int descColor = R.color.display_guide_background;
    private int rateColor = R.color.white;
    private int laterColor = R.color.color_winning;

    private ImageView titleBg;
    private int titleBgRes = R.drawable.common_dialog_title_bg;

    /**
     * Text sizes in sp, applied with COMPLEX_UNIT_SP.
     */
    private float titleSize = 16;
    private float descSize = 13;
    private float rateSize = 14;
    private float laterSize = 14;

    private boolean titleVisible = true;
    private boolean rateVisible = true;
    private boolean laterVisible = true;
    private boolean canceledOnTouchOutside = true;

    public CommonDialog(Context context) {
        // Each shorter constructor passes null for the values it lacks, so all of them end in the
        // five-argument constructor.
        this(context, null);
    }

    public CommonDialog(Context context, T1 data1) {
        this(context, data1, null, null);
    }

    public CommonDialog(Context context, T1 data1, T2 data2, T3 data3) {
        this(context, data1, data2, data3, null);
    }

    public CommonDialog(Context context, T1 data1, T2 data2, T3 data3, T4 data4) {
        this.mContext = context;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        // initData runs inside this constructor, so a subclass's own field initializers and
        // constructor body have not run yet when it is called. It must come before initView, which
        // reads the fields initData sets.
        initData();
        initView();
    }

    public abstract void initData();

    private void initView() {
        // Inflated with no parent, so the root's layout width is not used; the dialog's width is
        // set later through the window attributes.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.rating_dialog2, null, false);
        mTitle = convertView.findViewById(R.id.tv_title);
        titleBg = convertView.findViewById(R.id.rating_title_bg);
        mDesc = convertView.findViewById(R.id.tv_desc);
        rateButton = convertView.findViewById(R.id.rating_us);
        laterButton = convertView.findViewById(R.id.later);

        mTitle.setText(title);
        mDesc.setText(desc);
        rateButton.setText(rateText);
        laterButton.setText(laterText);

        mTitle.setTextColor(mContext.getResources().getColor(titleColor));
        mDesc.setTextColor(mContext.getResources().getColor(descColor));
        rateButton.setTextColor(mContext.getResources().getColor(rateColor));
        laterButton.setTextColor(mContext.getResources().getColor(laterColor));

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, descSize);
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, rateSize);
        laterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, laterSize);

        titleBg.setImageResource(titleBgRes);

        // Views start visible in the layout and are only hidden here; nothing makes them visible
        // again later.
        if (!titleVisible) {
            mTitle.setVisibility(View.GONE);
        }
        if (!rateVisible) {
            rateButton.setVisibility(View.GONE);
        }
        if (!laterVisible) {
            laterButton.setVisibility(View.GONE);
        }

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateClick();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLaterClick();
            }
        });

        // The window width is fixed at 270 dp, converted to pixels by AppUtils.dpToPx.
        dialog = new Dialog(mContext, R.style.CongratulationDialogStyle);
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AppUtils.dpToPx(mContext, 270);
        window.setAttributes(params);
    }

    public void show() {
        // Nothing is shown when the context is not an Activity or the dialog is already showing;
        // an exception thrown by show is printed rather than passed to the caller.
        if (mContext instanceof Activity && dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Empty by default, so without an override a rate click neither acts nor dismisses.
     */
    public void onRateClick() {

    }

    public void onLaterClick() {
        dismiss();

    }

    /**
     * Like the other setters, this only has an effect when called from initData, before initView
     * reads the field.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRateText(String rateText) {
        this.rateText = rateText;
    }

    public void setLaterText(String laterText) {
        this.laterText = laterText;
    }

    public void setTitleBgRes(int titleBgRes) {
        this.titleBgRes = titleBgRes;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setRateVisible(boolean rateVisible) {
        this.rateVisible = rateVisible;
    }

    public void setLaterVisible(boolean laterVisible) {
        this.laterVisible = laterVisible;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
}
