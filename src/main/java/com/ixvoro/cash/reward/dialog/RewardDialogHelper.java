package com.ixvoro.cash.reward.dialog;

import android.content.Context;

import com.ixvoro.cash.reward.bean.BalanceResultBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.HttpRequest.ApiCallback;
import com.ixvoro.cash.util.HttpRequest.RequestItem;

import java.util.List;

/**
 * A single shared instance. Each fetchRewards call replaces the stored context and callback, so
 * only the latest caller receives results.
 */
public class RewardDialogHelper implements TaskListCallback {

	private Context mContext;

	private static RewardDialogHelper instance;
	private static RewardFetchCallback listener;

	private RewardDialogHelper() {
	}

	public static RewardDialogHelper getInstance() {
		if (instance == null) {
			instance = new RewardDialogHelper();
		}
		return instance;
	}

	public void fetchRewards(final Context context, final int type,
			final String country, final int taskId, final String lang,
			RewardFetchCallback callback) {
		RewardDialogHelper.this.mContext = context;
		RewardDialogHelper.listener = callback;

		// Defaults are resolved off the calling thread before the tasks are loaded.
		ThreadManager.postAsync(new Runnable() {

			@Override
			public void run() {
				String newCountry = country;
				String newLang = lang;
				// A null country or language falls back to the device's own value.
				if (newCountry == null) {
					newCountry = AppUtils.getCountry(context);
				}
				if (newLang == null) {
					newLang = AppUtils.getLanguage(context);
				}
				ConfigLoader.loadTasks(context, type, newCountry, taskId,
						newLang, RewardDialogHelper.this);
			}
		});
	}

	@Override
	public void onTasksLoaded(List<RequestItem> list) {
		// Called by ConfigLoader with the request items, which are sent with the POST.
		HttpRequest.post(
				mContext,
				ApiEndpoints.getUrl("2"),
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						String json = (String) result;
						handleSuccess(json);
					}

					public void handleSuccess(String json) {
						// A null body, or no listener, drops the result without any callback.
						if (json != null && listener != null) {
							BalanceResultBean result = BalanceResultBean
									.fromJson(json);
							listener.onReward(result);
						}
					}

					@Override
					public void onError(String error) {
						if (listener != null) {
							listener.onError(error);
						}
					}
				}, list);
	}

	public boolean isValid(int value) {
		return value > 0 && value < Long.MAX_VALUE;
	}

	public interface RewardFetchCallback {
		void onReward(BalanceResultBean bean);

		void onError(String error);
	}

}
