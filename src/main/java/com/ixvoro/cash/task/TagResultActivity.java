/*
 * Shows a small activity that finishes when the user touches outside it and hosts an ad view
 * centred in its container. The impression is reported when an ad view is added, and the startup
 * step reads the "tag_ad_type" preference.
 */
package com.ixvoro.cash.task;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvoro.cash.ad.luck.AdPlacements;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;

public class TagResultActivity extends AppCompatActivity {

    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_result);
        setFinishOnTouchOutside(true);
        initView();
        initData();
    }

    private void initData() {
        if (PrefUtils.getInt(this, "tag_ad_type") == 1){
        } else if (PrefUtils.getInt(this, "tag_ad_type") == 2){
        }
    }

    private void initView() {
        adContainer = findViewById(R.id.ad);

    }

    /**
     * A null view is ignored, so no impression is reported without an ad; each non-null call adds
     * another centred child to the same container.
     */
    public void addAdView(View view) {
        if (view != null) {
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adContainer.addView(view, adLayoutParams);
            StatisticsReporter.reportAdShow(this, AdPlacements.Slots.adSlotReceiveGold, "tag_receive_gold_ad");
        }
    }
}
