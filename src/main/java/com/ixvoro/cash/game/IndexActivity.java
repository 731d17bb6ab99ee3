/*
 * Runs a three-reel slots game whose gold balance lives in preferences under PREF_GOLD, read and
 * written through PrefUtils on every change. onCreate binds the reels and the spin button,
 * registers a receiver for update_slots_balance that adds VIDEO_GOLD, and grants a one-time gift
 * guarded by a preference flag. Each spin checks the balance, draws three symbols from the shared
 * Random and settles prize minus bet in one write; with too little gold a dialog offers a rewarded
 * video instead. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.ixvoro.cash.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.dialog.SendGoldDialog;
import com.ixvoro.cash.dialog.SlotErrorDialog;
import com.ixvoro.cash.dialog.SlotInsufficientDialog;
import com.ixvoro.cash.dialog.SlotWinningDialog;
import com.ixvoro.cash.game.listener.ButtonTouchListener;
import com.ixvoro.cash.task.manager.VideoRewardManager;
import com.ixvoro.cash.task.model.TaskModelImpl;
import com.ixvoro.cash.util.PrefUtils;

import java.util.Random;

/**
 * The slots game. Gold is the game's own purse: a gift on the first visit, a bet per spin, a prize
 * for two or three equal reels, and more gold for a finished rewarded video (update_slots_balance).
 */
public class IndexActivity extends AppCompatActivity implements View.OnClickListener {
    static final String PREF_GOLD = "slots_gold";
    static final int GIFT_GOLD = 1000;
    static final int BET = 100;
    static final int VIDEO_GOLD = 500;
    private static final int SYMBOLS = 5;

    /**
     * Static and package-visible, so one generator serves every instance of the activity.
     */
    static Random random = new Random();

    private TextView goldText;
    private TextView[] reels = new TextView[3];

    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addGold(VIDEO_GOLD);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        goldText = findViewById(R.id.gold);
        reels[0] = findViewById(R.id.reel1);
        reels[1] = findViewById(R.id.reel2);
        reels[2] = findViewById(R.id.reel3);
        View spin = findViewById(R.id.spin);
        spin.setOnTouchListener(new ButtonTouchListener());
        spin.setOnClickListener(this);
        // This receiver is how video gold reaches the balance; the completion callback in
        // watchVideo adds nothing itself.
        registerReceiver(videoReceiver, new IntentFilter("update_slots_balance"));

        // The flag is stored before the gold is added, so the gift is granted only while the flag
        // is unset.
        if (!PrefUtils.getFlag(this, "slots_gold_sent")) {
            PrefUtils.putBoolean(this, "slots_gold_sent", true);
            addGold(GIFT_GOLD);
            new SendGoldDialog(this, GIFT_GOLD).create().show();
        }
        showGold();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(videoReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A balance below BET blocks the spin; e.g. 99 gold shows the insufficient dialog and
        // returns without touching the reels or the balance.
        int gold = PrefUtils.getInt(this, PREF_GOLD);
        if (gold < BET) {
            new SlotInsufficientDialog(this).setListener(new SlotInsufficientDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    watchVideo();
                }
            }).build().show();
            return;
        }
        int[] result = new int[3];
        for (int i = 0; i < 3; i++) {
            result[i] = random.nextInt(SYMBOLS);
            reels[i].setText(String.valueOf(result[i] + 1));
        }
        // Three equal symbols pay ten times the bet and any two equal pay twice; otherwise the
        // prize stays 0.
        int prize = 0;
        if (result[0] == result[1] && result[1] == result[2]) {
            prize = BET * 10;
        } else if (result[0] == result[1] || result[1] == result[2] || result[0] == result[2]) {
            prize = BET * 2;
        }
        // The bet and the prize are settled together: a triple nets +900, a pair +100 and a loss
        // -100.
        addGold(prize - BET);
        if (prize > 0) {
            new SlotWinningDialog(this).build().setWinningAmount(prize).show();
        }
    }

    private void watchVideo() {
        VideoRewardManager.getInstance(getApplicationContext()).playRewardVideo(this, new TaskModelImpl.VideoListener() {
            @Override
            public void showVideoError(Context context, String error) {
                new SlotErrorDialog(IndexActivity.this).build().show();
            }

            @Override
            public void onVideoComplete() {
            }
        });
    }

    private void addGold(int amount) {
        // The stored value is read and rewritten each time, so gold from spins and from the
        // receiver lands in the same place.
        PrefUtils.putInt(this, PREF_GOLD, PrefUtils.getInt(this, PREF_GOLD) + amount);
        showGold();
    }

    private void showGold() {
        // goldText is null until onCreate binds it, so the label update is skipped then.
        if (goldText != null) {
            goldText.setText(getString(R.string.slots_gold, PrefUtils.getInt(this, PREF_GOLD)));
        }
    }
}
