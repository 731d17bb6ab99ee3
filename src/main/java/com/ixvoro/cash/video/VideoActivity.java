/*
 * Shows a centred loading spinner, asks the server whether a rewarded video may play, and if so
 * starts Unity Ads and shows a video. Control runs onCreate → loadTasks on a background thread →
 * ConfigLoader builds the request params → taskCallback posts them to the endpoint for "22" →
 * handleResponse. handleResponse either shows the ad at once or waits for the Unity Ads listener
 * methods below. A static VideoCallback, set by VideoLauncher before the activity starts, is
 * shared by every instance and receives the start, finish and message events. Every ending path
 * calls finish: server error, refusal, fetch failure, completion and hide.
 */
package com.ixvoro.cash.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvoro.cash.bean.Unity3DBean;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.wall.widget.LoadingView;
import com.earn.giftbox.R;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoActivity extends AppCompatActivity implements IUnityAdsListener {
    private LinearLayout rootLayout;
    private static final String LOG_TAG = VideoActivity.class.getName();
    private LoadingView loadingView;
    private String mPlacementId;
    /**
     * Static so VideoLauncher can set it before any instance exists; it stays set after finish
     * until it is replaced.
     */
    private static VideoCallback videoCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setGravity(Gravity.CENTER);

        loadingView = new LoadingView(this);
        loadingView.show();
        rootLayout.addView(loadingView, new LinearLayout.LayoutParams(
                DensityUtils.dp2px(this, 50.0F), DensityUtils.dp2px(this, 50.0F)));

        setContentView(rootLayout);

        // A missing extra becomes the empty string, so buildSessionId does not append the text
        // "null" as the first field.
        mPlacementId = getIntent().getStringExtra("placementId");
        if (null == mPlacementId)
            mPlacementId = "";

        loadTasks();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // Called when the ad overlay closes; the spinner is hidden and the screen closed whether
        // or not the video completed.
        loadingView.hide();
        finish();
    }

    @Override
    public void onVideoStarted() {
        if (videoCallback != null) {
            videoCallback.onVideoStart();
        }
    }

    @Override
    public void onVideoCompleted(String placementId, boolean skipped) {
        // The skipped flag is not read, so onFinished is reported both for skipped and for watched
        // videos.
        if (videoCallback != null) {
            videoCallback.onFinished();
        }
        finish();
    }

    /**
     * Reached from the Unity Ads listener once an ad is fetched, or directly from handleResponse
     * when an ad is already ready; a fresh session id is built for each show.
     */
    @Override
    public void onFetchCompleted() {
        Map<String, Object> map = new HashMap<>();
        map.put("noOfferScreen", true);
        map.put("openAnimated", false);
        map.put("sid", VideoLauncher.buildSessionId(this, mPlacementId));
        map.put("muteVideoSounds", false);
        map.put("useDeviceOrientationForVideo", false);

        UnityAds.show(map);
    }

    @Override
    public void onFetchFailed() {
        // The user gets the fetch-failure message through the shared callback, if one is set, and
        // the screen closes.
        if (videoCallback != null) {
            videoCallback.showMessage(getString(R.string.video_fetch_fail));
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches Unity Ads to this activity and listener on every resume, so that callbacks
        // arriving after a return from another screen are delivered here.
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);
    }

    /**
     * Must be called before the activity starts, or no start, finish or message events are
     * delivered.
     */
    public static void setVideoCallback(VideoCallback callback) {
        videoCallback = callback;
    }

    /**
     * Receives the request items built by ConfigLoader and sends them as the body of the POST.
     */
    TaskListCallback taskCallback = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestItems) {
            String url = ApiEndpoints.getUrl("22");
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((String) result);
                }

                @Override
                public void onError(String errorMsg) {
                    Logger.log("3dvideo", "error = " + errorMsg);
                    loadingView.hide();
                    if (videoCallback != null) {
                        videoCallback.showMessage(errorMsg);
                    }
                    finish();
                }

                public void handleResponse(String result) {
                    Logger.log("3dvideo", "response = " + result);
                    Unity3DBean unity3DBean = JsonUtils.fromJson(result, Unity3DBean.class);
                    // Only could_play == 1 allows playback; any other value shows the
                    // video_finished message and closes.
                    if (unity3DBean.getCould_play() == 1) {
                        UnityAds.init(VideoActivity.this, "YOUR_UNITY_GAME_ID", VideoActivity.this);
                        // If an ad is ready now it is shown immediately; otherwise Unity Ads is
                        // reset and started again, the spinner stays up, and the result arrives
                        // later through onFetchCompleted or onFetchFailed.
                        if (UnityAds.canShow()) {
                            loadingView.hide();
                            onFetchCompleted();
                        } else {
                            UnityAds.reset();
                            UnityAds.init(VideoActivity.this, "YOUR_UNITY_GAME_ID", VideoActivity.this);
                        }
                    } else {
                        loadingView.hide();
                        if (videoCallback != null) {
                            videoCallback.showMessage(getString(R.string.video_finished));
                        }
                        finish();
                    }
                }
            };
            HttpRequest.post(VideoActivity.this, url, callback, requestItems);
        }
    };

    public void loadTasks() {
        // ConfigLoader runs off the calling thread through ThreadManager.
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadRequestParams(VideoActivity.this, taskCallback);
            }
        });
    }


}
