/*
 * Shows a detail page for one wall task. bindTask fills an app row and three step rows (install,
 * daily, extra) with amounts from the task. The sign button starts the offer for the task's app:
 * it records the click and the download, saves the app name to preferences, reports an event and
 * opens a dialog activity. The back button and the Back key are handled separately: the first
 * calls a BackListener and the second removes an overlay. refreshSignButton relies on the task
 * stored by bindTask.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.wall.bean.WallOfferBean;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.util.AdClickInfo;
import com.ixvoro.cash.wall.util.AdClickedUtils;
import com.ixvoro.cash.wall.util.DialogActivity;
import com.ixvoro.cash.wall.util.OfferInfo;
import com.ixvoro.cash.wall.util.OverlayManager;
import com.ixvoro.cash.wall.util.PackageInstallMonitor;
import com.ixvoro.cash.wall.util.RequestDispatcher;
import com.ixvoro.cash.wall.util.UiUtils;
import com.earn.giftbox.R;

public class WallDetailLayout extends FrameLayout implements View.OnClickListener, View.OnKeyListener {

	private Context mContext;

	private TextView mTitle;
	private ImageView backButton;

	private ImageView appIcon;
	private TextView appTitle;
	private TextView appDesc;
	private TextView appAmount;

	private ImageView installIcon;
	private TextView installTitle;
	private TextView installDesc;
	private TextView installAmount;

	private ImageView dailyIcon;
	private TextView dailyTitle;
	private TextView dailyDesc;
	private TextView dailyAmount;

	private ImageView extraIcon;
	private TextView extraTitle;
	private TextView extraDesc;
	private TextView extraAmount;

	private TextView detailContent;

	private TextView signButton;
	private WallTaskBean task;
	private BackListener backListener;
	
	/**
	 * The largest int as text, passed as the key to OverlayManager.removeView when Back is
	 * pressed.
	 */
	private static final String maxValue = String.valueOf(Integer.MAX_VALUE);

	public WallDetailLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mDetailView = mInflater.inflate(R.layout.wall_detail_main, this);
		backButton = mDetailView.findViewById(R.id.wall_detail_back);
		backButton.setOnClickListener(this);
		mTitle = mDetailView.findViewById(R.id.wall_detail_title);

		// Every step row uses the same item views, so each lookup starts from that row's
		// container; icon and title ids come from com.jalnotia.R, desc and amount from this app's
		// R.
		appIcon = mDetailView.findViewById(R.id.wall_detail_app).findViewById(com.jalnotia.R.id.icon);
		appTitle = mDetailView.findViewById(R.id.wall_detail_app).findViewById(com.jalnotia.R.id.title);
		appDesc = mDetailView.findViewById(R.id.wall_detail_app).findViewById(R.id.desc);
		appAmount = mDetailView.findViewById(R.id.wall_detail_app).findViewById(R.id.amount);

		installIcon = mDetailView.findViewById(R.id.wall_detail_install).findViewById(
				com.jalnotia.R.id.icon);
		installTitle = mDetailView.findViewById(R.id.wall_detail_install).findViewById(
				com.jalnotia.R.id.title);
		installDesc = mDetailView.findViewById(R.id.wall_detail_install).findViewById(R.id.desc);
		installAmount = mDetailView.findViewById(R.id.wall_detail_install).findViewById(R.id.amount);

		dailyIcon = mDetailView.findViewById(R.id.wall_detail_daily).findViewById(com.jalnotia.R.id.icon);
		dailyTitle = mDetailView.findViewById(R.id.wall_detail_daily).findViewById(com.jalnotia.R.id.title);
		dailyDesc = mDetailView.findViewById(R.id.wall_detail_daily).findViewById(R.id.desc);
		dailyAmount = mDetailView.findViewById(R.id.wall_detail_daily).findViewById(R.id.amount);

		extraIcon = mDetailView.findViewById(R.id.wall_detail_extra).findViewById(com.jalnotia.R.id.icon);
		extraTitle = mDetailView.findViewById(R.id.wall_detail_extra).findViewById(com.jalnotia.R.id.title);
		extraDesc = mDetailView.findViewById(R.id.wall_detail_extra).findViewById(R.id.desc);
		extraAmount = mDetailView.findViewById(R.id.wall_detail_extra).findViewById(R.id.amount);
		// The extra row is the only one whose line view is recolored here, to opaque white.
		mDetailView.findViewById(R.id.wall_detail_extra).findViewById(R.id.line).setBackgroundColor(Color.parseColor("#ffffffff"));

		detailContent = mDetailView.findViewById(R.id.reconnect_detail_content);
		
		signButton = mDetailView.findViewById(R.id.reconnect_detail_sign_btn);
		// The back and sign buttons are the only click targets registered, which matches the two
		// branches in onClick.
		signButton.setOnClickListener(this);
	}

	public void setWallDetailBackListener(BackListener listener) {
		this.backListener = listener;
	}

	/*
	 * 根据应用是否已安装更新按钮状态
	 */
	public void refreshSignButton() {
		// Does nothing until bindTask has stored a task; by then getApp is non-null, because
		// bindTask rejects tasks without an app.
		if (signButton != null && task != null) {
			boolean isAppInstall = AppUtils.isAppInstalled(mContext,task.getApp().getMobile_app_id());
			if (isAppInstall) {
				signButton.setEnabled(false);
				signButton.setTextColor(Color.GRAY);
				signButton.setText("App exists!");
			} else {
				signButton.setEnabled(true);
				signButton.setTextColor(Color.parseColor("#ffffff"));
				signButton.setText(mContext.getString(R.string.earn_now));
			}
		}

	}

	public void bindTask(WallTaskBean mTask) {
		if (mTask != null && mTask.getApp() != null) {

			Logger.log("walldetail", mTask.getInstall_amount() + "= install");
			Logger.log("walldetail", mTask.getReconnect_amount() + "= reconnect");
			Logger.log("walldetail", mTask.getDetails_desc() + "= Details");

			// The task is stored only after both null checks pass, so a rejected call keeps the
			// previous task and all the row text.
			this.task = mTask;

			loadIcon(appIcon, mTask.getApp().getIcon());
			appTitle.setText("" + mTask.getApp().getName());
			appAmount.setText("+" + (task.getOffer_amount() + task.getQuantity()));
			installIcon.setImageResource(R.drawable.wall_detail_install_icon);
			installTitle.setText(mContext.getString(R.string.step_install));
			installDesc.setText("Install and open for 1 minute");
			installAmount.setText("+" + task.getInstall_amount());

			dailyIcon.setImageResource(R.drawable.reconnect_detail_daily_icon_grey);
			dailyTitle.setText(mContext.getString(R.string.step_daily));
			dailyDesc.setText("Daily open for 7 days");
			// This row uses a full-width plus sign, unlike the other rows.
			dailyAmount.setText("＋" + task.getReconnect_amount());
			// The daily and extra rows get the normal tab text color; the install row keeps its
			// layout colors.
			dailyDesc.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
			dailyAmount.setTextColor(getResources().getColor(R.color.history_tab_text_normal));

			extraIcon.setImageResource(R.drawable.wall_detail_extra_bg_grey);
			extraTitle.setText(mContext.getString(R.string.step_extra));
			extraDesc.setText(mContext.getString(R.string.extra_bonus));
			extraAmount.setText("+" + task.getExtra_amount());
			extraAmount.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
			extraDesc.setTextColor(getResources().getColor(R.color.history_tab_text_normal));

			if(task.getDetails_desc() != null){
				// Each period becomes a line break. For example, "Open app. Play." shows "Open
				// app" and " Play" on separate lines, followed by a trailing newline.
				detailContent.setText(task.getDetails_desc().replace(".", "\n"));
			}
		}
	}

	private void loadIcon(ImageView mIcon, String url) {
		ImageLoader.loadImage(mContext, mIcon, url, 50, 50, R.drawable.ic_default,R.drawable.ic_default);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			if (backListener != null) {
				backListener.onBack();
			}
		} else if (v.equals(signButton)) {
			if (task != null) {
					// openOffer acts only on a WallOfferBean, but the download record, saved name
					// and 3019 event below run either way.
					openOffer(task.getApp());
					PackageInstallMonitor.getInstance(mContext).recordDownload(task.getApp().getMobile_app_id());
					PrefUtils.putString(mContext, "offer_app_name", task.getApp().getName());
					StatisticsReporter.reportEventWithExtra(mContext, "3019",
							task.getApp().getCamp_id() + "");
			}
		}
	}

	/**
	 * Accepts any object, and returns without effect for null or for any type other than
	 * WallOfferBean.
	 */
	public void openOffer(Object offer) {
		if (offer == null) {
			return;
		}

		if (offer instanceof WallOfferBean) {
			WallOfferBean info = (WallOfferBean) offer;
			// The click record takes the campaign id as text, the current time in milliseconds,
			// the install callback URL, the package id and the click URL, with empty and zero
			// values in the remaining slots.
			AdClickInfo clickInfo = new AdClickInfo(info.getCamp_id() + "", System.currentTimeMillis(),
					info.getInstall_callback_url(), info.getMobile_app_id(), "", info.getClick_url(), 0L, 0, "");
			AdClickedUtils.getInstance(mContext).recordClick(clickInfo);
			OfferInfo offerInfo = new OfferInfo(info.getCamp_id() + "", info.getMobile_app_id(), info.getClick_url(), 0L);
			showOfferDetail(info, offerInfo);
			// The click callback request goes out only for a non-empty callback URL, and only
			// after the dialog start has been attempted.
			if (!TextUtils.isEmpty(info.getClick_callback_url())) {
				StringBuilder callbackUrl = UiUtils.buildUrl(info.getClick_callback_url(), "", "", null);
				RequestDispatcher.getInstance(mContext).sendRequest(callbackUrl.toString());
			}
		}
	}

	public void showOfferDetail(WallOfferBean info, final OfferInfo offerInfo) {
		showDetailDialog(info, offerInfo);
	}

	private void showDetailDialog(WallOfferBean info, OfferInfo offerInfo) {
		// Any Throwable from starting the dialog is printed and swallowed, so openOffer still
		// sends the click callback.
		try {
			DialogActivity.startDialog(mContext, info);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false in every case lets the key event continue to other handlers after the
		// overlay removal.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			OverlayManager.getInstance(mContext).removeView(maxValue);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Implemented by the host to leave this page; onBack runs only from the back button click, not
	 * from the Back key.
	 */
	public interface BackListener {
		public abstract void onBack();
	}
}
