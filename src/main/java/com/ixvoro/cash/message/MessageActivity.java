/*
 * Message centre screen backed by a message list saved as JSON in preferences under "messages". On
 * open it shows the saved list, marks every message read, broadcasts "update_dot_message" and
 * saves the list back. Fresh messages come from a MessageModel subscription and are merged in
 * front of the saved ones. A retry tap starts that subscription, and so does a network change when
 * nothing is cached. It registers with NetStateObserver in initData and unregisters in onDestroy.
 * Item taps open a screen chosen by the message type and report statistics events.
 */
package com.ixvoro.cash.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.bean.MessageBean;
import com.ixvoro.cash.message.adapter.MessageAdapter;
import com.ixvoro.cash.message.model.MessageModel;
import com.ixvoro.cash.reward.RewardPurchaseFailInstructionsActivity;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageModel.MessageListener, NetStateListener {

    private ListView mList;
    private MessageAdapter adapter;
    private RelativeLayout mRefreshLayout;
    private DotsTextView loadingView;
    private TextView noDataView;
    private ImageView questionButton;
    private TextView toolbarTitle;
    private Toolbar mToolbar;
    private RelativeLayout toolbarLayout;
    private List<MessageBean> mMessages;
    /**
     * Set by any item tap, so leaving by the back arrow after a tap skips the "3008" report.
     */
    private boolean itemClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
        configViews();
    }

    private void configViews() {
        setToolbar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true); //设置show and hide Up Button(返回箭头默认图片)
            supportActionBar.setDisplayShowTitleEnabled(false);//false hide title
        }
        toolbarTitle.setText(getString(R.string.message_title));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.toolbar_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!itemClicked) {
                    // 3008: 点击消息中心的返回按钮时上报
                    StatisticsReporter.reportEventWithCode2(MessageActivity.this, "3008");
                }
                finish();
            }
        });
        mList.setOnItemClickListener(this);
        mRefreshLayout.setOnClickListener(this);
        questionButton.setOnClickListener(this);
    }

    private void initData() {
        NetStateObserver.getInstance(ApplicationProxy.getInstance()).addListener(this);
        adapter = new MessageAdapter(this);
        mList.setAdapter(adapter);
        // A null argument shows only what is already saved, without any request.
        loadMessages(null);
    }

    @Override
    protected void onDestroy() {
        NetStateObserver.getInstance(ApplicationProxy.getInstance()).removeListener(this);
        super.onDestroy();
    }

    private void loadMessages(List<MessageBean> messages) {
        // The saved list is reread on every call and replaces mMessages, so merges build on the
        // persisted copy. When nothing is saved, the current mMessages is kept, or an empty list
        // is created if there is none.
        String data = PrefUtils.getString(this, "messages");
        if (!TextUtils.isEmpty(data)) {
            mMessages = JsonUtils.fromJson(data, new TypeToken<List<MessageBean>>() {
            }.getType());
        }
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        if (messages != null) {
            // New messages go to the front: saved [A, B] plus fetched [C] becomes [C, A, B], which
            // is then saved.
            mMessages.addAll(0, messages);
        }
        //标志已读
        for (MessageBean messageBean : mMessages) {
            messageBean.setRead(true);
        }
        // The broadcast is sent only after every message is marked read, and the marked list is
        // saved right after it.
        sendBroadcast(new Intent("update_dot_message"));
        PrefUtils.putString(this, "messages", JsonUtils.toJson(mMessages));
        // An empty merged list shows the no-data message, and the adapter keeps whatever it had.
        if (mMessages.isEmpty()) {
            showNoData();
        } else {
            adapter.setMessages(mMessages);
            showList();
        }
    }

    private void initView() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        mList = findViewById(R.id.list);
        loadingView = findViewById(R.id.loading);
        noDataView = findViewById(R.id.no_data);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        questionButton = findViewById(R.id.question);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemClicked = true;
        // position indexes mMessages, the same list handed to the adapter.
        String type = mMessages.get(position).getType();
        // Types other than the three below open nothing but still report "3006".
        switch (type) {
            case "1001":
                startActivity(new Intent(this, AvailableRewardActivity.class));
                StatisticsReporter.reportEventWithCode2(this, "3014");
                break;
            case "1002":
                startActivity(new Intent(this, EarnMoreActivity.class));
                StatisticsReporter.reportEventWithCode2(this, "3015");
                break;
            case "1003":
                StatisticsReporter.reportEventWithCode2(this, "3016");
                startActivity(new Intent(this, EarnMoreActivity.class));
                break;
        }
        // 3006: 消息中心中的消息被点击后上报
        StatisticsReporter.reportEventWithCode2(this, "3006");
    }

    @Override
    public void onNetStateChanged(boolean isAvailable) {
        if (isAvailable) {
            if (mMessages != null && !mMessages.isEmpty()) {
                adapter.setMessages(mMessages);
                showList();
            } else {
                showProgress();
                MessageModel.getInstance(ApplicationProxy.getInstance()).subscribe(this);
            }
        } else {
            if (mMessages != null && !mMessages.isEmpty()) {
                adapter.setMessages(mMessages);
                showList();
            } else {
                showRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_layout:
                showProgress();
                // Same request as the network-available path; the result arrives through
                // onMessagesLoaded or onError.
                MessageModel.getInstance(ApplicationProxy.getInstance()).subscribe(this);
                break;
            case R.id.question:
                StatisticsReporter.reportEventWithCode2(this, "3013");
                // The question button reports its event, then opens the purchase-failure
                // instructions screen.
                startActivity(new Intent(this, RewardPurchaseFailInstructionsActivity.class));

                break;
        }
    }

    private void showProgress() {
        noDataView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        // Hides the message and retry areas and starts the indicator; the list keeps its
        // visibility.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    private void hideProgress() {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> messages) {
        // The indicator is hidden first; loadMessages then merges, saves and displays the fetched
        // messages.
        hideProgress();
        loadMessages(messages);
    }

    @Override
    public void onError(String error) {
        hideProgress();
        showRefresh();
        // Besides showing the retry area, the error text is passed to Logger.showMessage.
        Logger.showMessage(this, error);
    }

    private void showNoData() {
        mList.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        noDataView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
    }

    private void showRefresh() {
        mList.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }
}
