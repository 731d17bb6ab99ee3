/*
 * Requests an AdColony interstitial and shows it as soon as the request is filled, while mirroring
 * the loading state onto an optional task view and progress view. The single instance is created
 * on first use and configures AdColony with a user ID built from the device user ID. loadAd raises
 * the loading flag, issues the request and shows both indicators; each of the four listener
 * callbacks then hides the indicators and clears the flag. cancel acts only while a filled ad is
 * held and the flag is still raised.
 */
package com.ixvoro.cash.task.manager;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.view.ProgressView;
import com.ixvoro.cash.task.view.TaskView;
import com.ixvoro.cash.util.DeviceUtil;
import com.ixvoro.cash.util.MessageUtils;
import com.earn.giftbox.R;

/**
 * adcolony插屏视频管理类
 *
 */
public class InterstitialAdManager {

    private static InterstitialAdManager sInstance;

    private TaskView taskCallback;
    private ProgressView progressView;
    /**
     * Raised by loadAd and lowered by each of the four listener callbacks.
     */
    public boolean loading;
    private AdColonyInterstitial interstitial;

    /**
     * The context must be an Activity because it is cast for AdColony.configure; the user ID is
     * the device user ID, a '#', then a fixed suffix.
     */
    private InterstitialAdManager(Context context, TaskView callback) {
        taskCallback = callback;

        AdColonyAppOptions options = new AdColonyAppOptions().setUserID(DeviceUtil.getUserId(context) + "#" + CommonConstants.USER_ID_SUFFIX);
        AdColony.configure((Activity) context, options, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
    }

    /**
     * The context and callback from the first call are kept, and later arguments are ignored.
     */
    public static InterstitialAdManager getInstance(Context context, TaskView callback) {
        if (sInstance == null) {
            sInstance = new InterstitialAdManager(context, callback);
        }
        return sInstance;
    }

    public void setProgressView(ProgressView progressView) {
        this.progressView = progressView;
    }

    public void loadAd(final Context context) {
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                if (taskCallback != null) {
                    taskCallback.hideAdLoading();
                }
                if (progressView != null) {
                    progressView.hideProgress();
                }
                // The filled ad is kept so cancel can reach it, and it is shown immediately rather
                // than held for later.
                interstitial = adColonyInterstitial;
                loading = false;
                adColonyInterstitial.show();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                if (taskCallback != null) {
                    taskCallback.hideAdLoading();
                }
                if (progressView != null) {
                    progressView.hideProgress();
                }
                loading = false;
                // Uses the context given to loadAd, so the toast text comes from that context's
                // resources.
                MessageUtils.showToast(context, context.getString(R.string.adcolony_video_no_fill));
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                if (taskCallback != null) {
                    taskCallback.hideAdLoading();
                }
                if (progressView != null) {
                    progressView.hideProgress();
                }
                loading = false;
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                if (taskCallback != null) {
                    taskCallback.hideAdLoading();
                }
                if (progressView != null) {
                    progressView.hideProgress();
                }
                loading = false;
            }
        };

        // The flag is raised before the request is issued; the indicators are shown and the
        // statistics event is reported after it.
        loading = true;
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", listener);
        if (taskCallback != null) {
            taskCallback.showAdLoading();
        }
        if (progressView != null) {
            progressView.showProgress();
        }
        StatisticsReporter.reportEvent1952(context);
    }

    public void cancel() {
        // Needs both a held ad and a raised flag; otherwise nothing happens.
        if (interstitial != null && loading) {
            interstitial.cancel();
        }
    }
}
