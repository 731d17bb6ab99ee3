/*
 * Fixed help screen for a failed redemption: it sets up the toolbar, fills a plain tips text and
 * an HTML-styled suggestion, and wires two buttons. One button opens the invalid-offer screen and
 * the other opens feedback, and each reports its own statistics event code after starting its
 * screen.
 */
package com.ixvoro.cash.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.HelpLauncher;
import com.earn.giftbox.R;

public class RewardPurchaseFailInstructionsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout toolbarLayout;
    private TextView toolbarTitle, tipsText, todoText, checkButton, feedbackButton;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_fail_instructions);
        initView();
    }

    private void initView() {

        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);

        initToolbar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //给左上角图标的左边加上一个返回的图标
            actionBar.setDisplayHomeAsUpEnabled(true);
            //去掉标题显示
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The title is a literal string, unlike the discount screen, which reads its title from
        // resources.
        toolbarTitle.setText("Instructions");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes; no result is set for the caller.
                finish();
            }
        });

        tipsText = findViewById(R.id.tv_tips);
        // The bullet lines come from the newline characters and bullet symbols inside this plain
        // string.
        tipsText.setText("If your redemption fails,please check if you violate these rules which will cause your offers to be invalid:\n" +
                "• You are not a new user of these apps in Quick Offer.\n" +
                "• The time you sign in the apps is too short.");

        todoText = findViewById(R.id.tv_todo);
        // Html.fromHtml turns the font and b tags into colored bold spans, so the two suggested
        // actions stand out in the text.
        todoText.setText(Html.fromHtml("To ensure the success of redemption,you can try to<font color=\"#2b2b2b\"> <b>earn more coins </font></b> " +
                "or <font color=\"#2b2b2b\"><b> redeem lower value giftcard</font></b>."));

        checkButton = findViewById(R.id.tv_check);
        feedbackButton = findViewById(R.id.tv_feedback);

        checkButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the two wired ids are handled; any other view falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_check:
                startActivity(new Intent(this, InvalidOfferActivity.class));
                StatisticsReporter.reportEventWithCode2(this, "1964");
                break;
            case R.id.tv_feedback:
                HelpLauncher.openFeedback(this);
                StatisticsReporter.reportEventWithCode2(this, "1965");
                break;
        }
    }
}
