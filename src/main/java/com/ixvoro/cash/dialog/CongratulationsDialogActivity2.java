/*
 * A full-screen activity that asks the user to rate the app. The message is the like string
 * formatted with the app name, and part of it is recoloured and enlarged. Cancel finishes and
 * reports one event; confirm opens the store page for this package, records "rate_record" in
 * preferences, reports another event and finishes.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;

public class CongratulationsDialogActivity2 extends Activity implements View.OnClickListener {

    private TextView cancelView;
    private TextView confirmView;
    private TextView likeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_congratulations2);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        cancelView = findViewById(R.id.text_cancel);
        confirmView = findViewById(R.id.text_confirm);
        likeView = findViewById(R.id.like);
        likeView.setText(getString(R.string.like, getString(com.jalnotia.R.string.app_name)));
        SpannableStringBuilder builder = new SpannableStringBuilder(likeView.getText().toString());
        // The styled range runs from index 11 to one character before the first "?". For example,
        // with "?" at index 30 the spans cover indices 11 to 28. The formatted text must have a
        // "?" late enough to leave this range non-empty.
        int position = likeView.getText().toString().indexOf("?");
        /**ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色*/
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.like_app));
        builder.setSpan(redSpan, 11, position - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The enlarged part is drawn at 17 sp, converted to pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(this, 17));
        builder.setSpan(sizeSpan, 11, position - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        likeView.setText(builder);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The back key leaves through close, with its exit animation; the two buttons call finish
        // directly and play no custom animation.
        close();
    }

    private void close() {
        finish();
        overridePendingTransition(R.anim.activity_alpha_out, R.anim.activity_top_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                // finish only marks the activity to finish, so the report on the next line still
                // runs.
                finish();
                StatisticsReporter.reportEvent1301(this);
                break;
            case R.id.text_confirm:
                // The store link is the rate URL prefix followed by this app's package name.
                AppUtils.openUrl(CongratulationsDialogActivity2.this, CommonConstants.RATE_URL_PREFIX + getPackageName(), true);
                // The "rate_record" pref is set before the event is reported and the activity finishes.
                PrefUtils.putBoolean(CongratulationsDialogActivity2.this, "rate_record", true);
                StatisticsReporter.reportEvent1300(this);
                finish();
                break;
        }
    }
}
