/*
 * Header view with setters for a title pair and a stat pair, an endless scale pulse on one text,
 * and a Runnable that cycles the banner background between two colors. A tap on the banner opens
 * MainActivity with the boolean extra wall set to true.
 */
package com.ixvoro.cash.wall.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.main.widget.MainActivity;

public class WallHeadView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private TextView titleText;
	private TextView pulseText;
	private TextView statText;
	private TextView statValueText;
	private RelativeLayout bannerLayout;
	private int colorIndex;
	/**
	 * The colors cycled on the banner; an empty array sets the index to -1, which stops further
	 * posting.
	 */
	private String[] colors = new String[] { "#ffffff", "#41f7bb00" };

	/**
	 * With two colors, each run either paints and reposts after 250 ms, or pauses for 1500 ms
	 * after the index wraps. Index 1 therefore stays visible for 250 + 1500 = 1750 ms, and index 0
	 * for 250 ms.
	 */
	private Runnable colorCycler = new Runnable() {
		// Set for exactly one run after the index passes the last color; the next run clears it
		// without advancing, so index 0 is painted then.
		private boolean paused;

		private void advanceColor() {
			final int totalColors = colors.length;
			if (totalColors == 0) {
				colorIndex = -1;
			} else if (!paused) {
				colorIndex++;
				if (colorIndex >= totalColors) {
					paused = true;
				}
				colorIndex = colorIndex % totalColors;
			} else {
				paused = false;
			}
		}

		@Override
		public void run() {
			advanceColor();
			if (paused) {
				postDelayed(this, 1500);
			} else if (colorIndex != -1) {
				bannerLayout.setBackgroundColor(Color.parseColor(colors[colorIndex]));
				postDelayed(this, 250);
			}
		}
	};

	public WallHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public WallHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public WallHeadView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
	}

	public void setTitles(String sub, String title) {
		// Any exception while setting the titles is printed and ignored.
		try {
			titleText.setText(sub);
			pulseText.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStats(String stat, String statValue) {
		// Prepending an empty string turns a null argument into the text "null".
		statText.setText("" + stat);
		statValueText.setText("" + statValue);
	}

	/**
	 * Scales the pulse text from 1 to 1.2 on both axes, reversing each 1500 ms forever; each call
	 * builds and starts a new animator set.
	 */
	public void startPulse() {
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(pulseText, SCALE_X, 1, 1.2f);
		scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
		scaleXAnim.setRepeatMode(ObjectAnimator.REVERSE);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(pulseText, SCALE_Y, 1, 1.2f);
		scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
		scaleYAnim.setRepeatMode(ObjectAnimator.REVERSE);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(scaleXAnim).with(scaleYAnim);
		animatorSet.setDuration(1500);
		animatorSet.start();
	}

	/**
	 * 点击横幅打开主页面
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(bannerLayout)){
			// Any exception from starting the activity is printed and swallowed.
			try {
				Intent mIntent = new Intent(mContext, MainActivity.class);
				mIntent.putExtra("wall", true);
				mContext.startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
