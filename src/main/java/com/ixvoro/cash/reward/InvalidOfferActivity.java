/*
 * Shows the list of invalid offers, fetched from the server on the first visit and parsed from the
 * JSON cached in preferences afterwards. The activity is the view for InvalidOfferPresenterImpl:
 * it starts a load, and the presenter answers through showInvalidOffers or loadInvalidOffersFail.
 * Each answer ends by making one of the list, the tap-to-refresh layout or the no-data text
 * visible, while the dots loading view runs during a server request.
 */
package com.ixvoro.cash.reward;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.bean.InvalidOffersBean;
import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.reward.offers.InvalidOfferPresenter;
import com.ixvoro.cash.reward.offers.InvalidOfferPresenterImpl;
import com.ixvoro.cash.reward.adapter.InvalidOfferAdapter;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.reward.view.IInvalidOfferView;
import com.ixvoro.cash.task.widget.FullyLinearLayoutManager;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.earn.giftbox.R;

import java.util.List;

public class InvalidOfferActivity extends BaseActivity implements View.OnClickListener,IInvalidOfferView{
	private InvalidOfferPresenter presenter;

	private RelativeLayout toolbarLayout;
	private Toolbar mToolbar;
	private TextView toolbarTitle;
	private RecyclerView offersList;
	private InvalidOfferAdapter adapter;
	private DotsTextView loadingView;
	private RelativeLayout mRefreshLayout;
	private TextView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews must run before the other two, since both use the views it finds.
		setContentView(R.layout.activity_invalid_offer);
		bindViews();
		loadOffers();
		configViews();
	}

	/**
	 * 初始化View
	 */
	private void configViews() {
		initToolbar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		toolbarTitle.setText("Invalid Offers");
		mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.toolbar_back));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRefreshLayout.setOnClickListener(this);
	}

	/**
	 * 加载失效的offer列表，首次从服务器加载，之后读取缓存
	 */
	private void loadOffers() {
		// Vertical, not reversed.
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
		layoutManager.setSmoothScrollbarEnabled(true);
		offersList.setLayoutManager(layoutManager);
		layoutManager.setSmoothScrollbarEnabled(true);
		adapter = new InvalidOfferAdapter(this);
		offersList.setAdapter(adapter);


		// The presenter is created before either branch because the refresh click also calls it
		// later.
		presenter = new InvalidOfferPresenterImpl(this);
		// The list comes from the server until an answer is cached (InvalidOffersModel sets the
		// flag). Later visits parse the JSON cached under "pref_invalid_offers" instead.
		if(!RewardManager.getInstance(ApplicationProxy.getInstance()).isInvalidOffersCached()) {
			showProgress();
			presenter.loadInvalidOffers(this);
		}else{
			// A cached answer is trusted as is; its status still decides between the list and the
			// failure path, so a cached failure shows the refresh layout and its message.
			String json  = PrefUtils.getString(this,"pref_invalid_offers");
			InvalidOffersBean bean = JsonUtils.fromJson(json, InvalidOffersBean.class);
			// Both checks are needed: a success status with a null offer list also goes to the
			// failure path.
			if(bean.getResult().getStatus()==JsonStatusType.REQUEST_SUCCESS&&bean.getUn_active_offers()!=null) {
				showInvalidOffers(bean.getUn_active_offers());
			}else{
				loadInvalidOffersFail(bean.getResult().getMsg());
			}
		}
	}

	/**
	 * 绑定View
	 */
	private void bindViews() {
		toolbarLayout = findViewById(R.id.toolbar_layout);
		mToolbar = toolbarLayout.findViewById(R.id.toolbar);
		toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
		offersList = findViewById(R.id.offers);
		mRefreshLayout = findViewById(R.id.refresh_layout);
		loadingView = findViewById(R.id.loading);
		noDataView = findViewById(R.id.no_data);
	}

	/**
	 * Each of these three helpers makes exactly one of list, refresh layout and no-data text
	 * visible and hides the other two.
	 */
	private void showOffers() {
		offersList.setVisibility(View.VISIBLE);
		mRefreshLayout.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}

	private void showRefresh() {
		offersList.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	private void showNoData() {
		offersList.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
			// A tap on the refresh layout always asks the server again, whatever the cache flag
			// says.
			case R.id.refresh_layout:
				showProgress();
				presenter.loadInvalidOffers(this);
				break;
			default:
		}
	}

	@Override
	public void showInvalidOffers(List<WallTaskBean> offers) {
		hideProgress();
		// An empty list leaves the adapter untouched and shows the no-data text instead.
		if(!offers.isEmpty()) {
			adapter.replaceOffers(offers, true);
			showOffers();
		}else{
			showNoData();
		}
	}

	@Override
	public void loadInvalidOffersFail(String msg) {
		// Failure swaps the list for the refresh layout, so the user can tap to retry; the message
		// is shown as a toast.
		showRefresh();
		Logger.showToast(this,msg);
	}

	@Override
	public void showProgress() {
		noDataView.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.GONE);
		// Starting only when hidden keeps a second request from restarting an animation that is
		// already running.
		if(loadingView.isHide()){
			loadingView.show();
			loadingView.start();
		}
	}

	@Override
	public void hideProgress() {
		// Only a playing animation is stopped and hidden; otherwise the call does nothing.
		if(loadingView.isPlaying()) {
			loadingView.stop();
			loadingView.hide();
		}
	}
}
