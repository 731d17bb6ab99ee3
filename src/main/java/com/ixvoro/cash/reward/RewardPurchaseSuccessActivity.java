/*
 * Success screen after a redemption: it shows a waiting message, may show a rating prompt, and
 * recommends one random wall task. The random task comes from the task list held by a
 * TaskListPresenter singleton; the section is hidden when that list is null or empty. Tapping the
 * recommendation calls checkLogin and stores its outcome in a static flag. Only a false result
 * opens the task's detail. initRecommendView runs before initView, so the recommendation is filled
 * before the toolbar and the rating check.
 */
package com.ixvoro.cash.reward;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.guide.dialog.RateDialogListener;
import com.ixvoro.cash.task.manager.TaskListPresenter;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.LoginUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.manager.WallTaskManager;
import com.earn.giftbox.R;

import java.util.Random;

public class RewardPurchaseSuccessActivity extends BaseActivity {

    private RelativeLayout toolbarLayout;
    private ImageView backgroundImage, mIcon;
    private TextView mTitle, mAmount;
    private TextView toolbarTitle, tipsText;
    private Toolbar mToolbar;
    private RelativeLayout recommendLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_purchase_success);
        initRecommendView();
        initView();
    }

    // Shows a randomly picked wall task as a recommendation
    private void initRecommendView() {
        recommendLayout = findViewById(R.id.rl_recommand);
        backgroundImage = findViewById(R.id.background);
        // The icon and title ids come from a different package's R class than the other views
        // here.
        mIcon = findViewById(com.jalnotia.R.id.icon);
        mTitle = findViewById(com.jalnotia.R.id.title);
        mAmount = findViewById(R.id.amount);

        // The task list is read from the presenter singleton, obtained with the application-wide
        // context, not this activity.
        if (TaskListPresenter.getInstance(ApplicationProxy.getInstance()).getWallTasks() != null && TaskListPresenter.getInstance(ApplicationProxy.getInstance()).getWallTasks().size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            final Random random = new Random();
            // nextInt(size) yields 0 to size - 1, e.g. size 5 gives an index from 0 to 4, so the
            // pick is always a valid index.
            int num = random.nextInt(TaskListPresenter.getInstance(ApplicationProxy.getInstance()).getWallTasks().size());
            final WallTaskBean wallTask = TaskListPresenter.getInstance(ApplicationProxy.getInstance()).getWallTasks().get(num);
            mTitle.setText(wallTask.getTask_name());
            mAmount.setText(wallTask.getOffer_amount() + "");
            ImageLoader.load(this, mIcon, wallTask.getTask_icon(),R.drawable.ic_default);
            // The first creative becomes the background, with the card default drawable passed for
            // both fallback arguments.
            ImageLoader.load(this, backgroundImage, wallTask.getCreatives().get(0),R.drawable.reward_card_default_bg,R.drawable.reward_card_default_bg);

            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isLogin = LoginUtils.getInstance(RewardPurchaseSuccessActivity.this).checkLogin(RewardPurchaseSuccessActivity.this);
                    // The flag is stored in a static field of CommonConstants: 0 when checkLogin
                    // returns true, 1 when it returns false.
                    CommonConstants.purchaseSuccessFlag = isLogin ? 0 : 1;
                    // A true checkLogin result opens nothing from this tap; only a false result
                    // opens the task detail.
                    if (!isLogin) {
                        WallTaskManager.getInstance(RewardPurchaseSuccessActivity.this).openTaskDetail(wallTask);
                    }

                }
            });
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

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

        toolbarTitle.setText("Success");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tipsText = findViewById(R.id.tv_tips);
        tipsText.setText("Please wait for the verifying result.\nWe will handle it within 72 hours.");
        // A missing "rate_record" preference counts as false, so the rating prompt keeps appearing
        // on success screens until that preference is true.
        boolean isRated = PrefUtils.getBoolean(this, "rate_record", false);
        if (!isRated) {
            // The congratulations prompt is scheduled through the listener with a delay rather
            // than shown during onCreate.
            new RateDialogListener(this).showCongratulationsDelayed();
        }

    }

}
