/*
 * Shows a web page in a WebView under a toolbar, taking the address and an optional title from the
 * launching intent. onCreate calls initView before initData, because initData uses the views that
 * initView looks up. A chrome client moves a progress bar in animated steps and then fades it out,
 * with mLastProgress and mProgressFinished carrying state between callbacks. A view client shows
 * the bar again at each page start. The toolbar arrow and the system back key both step back
 * through the WebView history before leaving the activity.
 */
package com.ixvoro.cash.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.earn.giftbox.R;

public class WebviewActivity extends BaseActivity {
    private WebView mWebView;

    private WebSettings mWebSettings;

    private Toolbar mToolbar;
    private TextView mTitleView;
    private String mTitle;

    private ProgressBar mProgressBar;
    /**
     * Bar value read just before the latest progress update, used as the start point of the next
     * animation.
     */
    private int mLastProgress;
    /**
     * Set when progress reaches 100 so that one fade-out starts; the fade's end listener clears
     * it.
     */
    private boolean mProgressFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initView();
        initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        String url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("title")) {
            mTitle = getIntent().getStringExtra("title");
        }
        // With no "title" extra, mTitle stays null and the toolbar shows the page's title.
        mTitleView.setText(mTitle);

        mWebSettings = mWebView.getSettings();
        // Cached resources are used when present, even if expired, and the network only when
        // nothing is cached.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        // The file-URL access settings exist only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        // A wide viewport combined with overview mode lays the page out at its own width and zooms
        // out to fit the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);

        // One directory under the app cache directory serves as both the database path and the app
        // cache path below.
        String cacheDirPath = getCacheDir().getAbsolutePath() + "/luckydog/webViewCache";
        // setting webview database path
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDatabasePath(cacheDirPath);

        // setting web cache enabled, max cache size
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAppCachePath(cacheDirPath);
        mWebSettings.setAppCacheMaxSize(123289600L);

        // Before KitKat, images start disabled and onPageFinished enables them, so the first pass
        // of a page loads without images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses a software layer and a transparent background; both calls need API 11.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title is shown only when no title extra was given or the extra was
                // empty.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Read before a new animation starts, so the next animation begins from what the
                // bar currently shows.
                mLastProgress = mProgressBar.getProgress();
                // For example, an update of 40 animates from the bar's current value to 40, and a
                // later 100 sets the bar to 100 at once and starts the fade from there.
                if (newProgress >= 100 && !mProgressFinished) {
                    mProgressFinished = true;
                    mProgressBar.setProgress(newProgress);
                    fadeOutProgress(mProgressBar.getProgress());
                } else {
                    animateProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String loadingUrl, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Full alpha undoes the fade left over from the previous load.
                mProgressBar.setAlpha(1.0f);
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // This only changes anything before KitKat, where images were disabled during
                // setup.
                if (!mWebSettings.getLoadsImagesAutomatically()) {
                    mWebSettings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    private void animateProgress(int newProgress) {
        // Animates the bar's progress property from mLastProgress to the new value over 500 ms,
        // slowing toward the end.
        ObjectAnimator anim = ObjectAnimator.ofInt(mProgressBar, "progress", mLastProgress, newProgress);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Over 1500 ms the bar fades to transparent while its progress rises from fromProgress to 100
     * in step with the animated fraction p; for example, from 80 at p = 0.5 the progress is 80 +
     * 20 × 0.5 = 90.
     */
    private void fadeOutProgress(final int fromProgress) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = animation.getAnimatedFraction();
                int max = 100 - fromProgress;
                mProgressBar.setProgress((int)(max*p + fromProgress));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);
                mProgressFinished = false;
            }
        });
        anim.start();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mTitleView = findViewById(R.id.toolbar_title);
        mProgressBar = findViewById(R.id.progress);
        mWebView = findViewById(R.id.webview);

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The framework title is hidden because the toolbar_title view shows the title.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.toolbar_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same history-first behaviour as onBackPressed.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
