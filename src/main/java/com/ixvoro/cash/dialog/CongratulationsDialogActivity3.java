/*
 * Shows the coins won, taken from the "earn" extra, with an ad area below. Right after the text
 * view is looked up, initData records the start time and sends the first poll message. The handler
 * then places LotteryManager's top or bottom ad view in the container, or shows the default image
 * once the wait runs out. Touching outside or pressing back closes the activity.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.ad.luck.AdPlacements;
import com.ixvoro.cash.lottery.LotteryManager;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.DensityUtils;
import com.earn.giftbox.R;

public class CongratulationsDialogActivity3 extends Activity {

    private LinearLayout adContainer;
    private TextView textView;
    /**
     * Set in initData; the poll measures its 5-second limit from this time.
     */
    private long startTime;
    /**
     * Polls for the lottery top ad view, then the bottom one, and retries every 500 ms. After 5
     * seconds without either ad view the default image is shown.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The top view is preferred; the bottom view is used only when no top view is
                    // present.
                    if (LotteryManager.getInstance().getTopView() != null) {
                        addAdView(LotteryManager.getInstance().getTopView());
                    } else if (LotteryManager.getInstance().getBottomView() != null) {
                        addAdView(LotteryManager.getInstance().getBottomView());
                    } else {
                        // Polls run at about 0, 500, 1000 ms and so on; the first poll that finds
                        // more than 5000 ms gone, near 5500 ms, shows the default image instead of
                        // polling again.
                        if (System.currentTimeMillis() - startTime > 5000) {
                            showDefaultImage();
                        } else {
                            mHandler.sendEmptyMessageDelayed(0, 500);
                        }
                    }
                    break;
            }


            // Returning false lets the Handler's own handleMessage also run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_congratulations3);
        // A touch outside the window finishes the activity.
        setFinishOnTouchOutside(true);
        initView();
        // Runs after initView because it writes to textView.
        initData();
    }

    private void initView() {
        adContainer = findViewById(R.id.ad);
        textView = findViewById(R.id.text_1);
    }

    private void initData() {
        // Defaults to 0 when the intent has no "earn" extra.
        int earn = getIntent().getIntExtra("earn", 0);
        startTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(0);

        // The coin count is formatted into the string, and the result is parsed as HTML, so markup
        // in the resource is rendered.
        textView.setText(Html.fromHtml(getString(R.string.win_coins, earn)));
    }

    public void showDefaultImage() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.defalut_image);
        adContainer.addView(imageView);
        adContainer.setVisibility(View.VISIBLE);
    }

    public void addAdView(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.dpToPx(this, 265),
                    DensityUtils.dpToPx(this, 133));
            // The ad view is sized to a fixed 265 by 133 dp.
            adContainer.addView(view, params);
            adContainer.setVisibility(View.VISIBLE);
            // Each ad view added is reported as an ad show for the lottery slot.
            StatisticsReporter.reportAdShow(this, AdPlacements.Slots.adSlotLottery, "lottery_ad");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes with the same exit animation used by close.
        close();
    }

    private void close() {
        finish();
        overridePendingTransition(R.anim.activity_alpha_out, R.anim.activity_top_out);
    }
}
