/*
 * A lazily created singleton that loads request items for a card on a background thread through
 * ConfigLoader. It then posts those items to an endpoint and passes the parsed BalanceResultBean
 * to a callback. fetchRewards stores the context and callback in fields that the later callbacks
 * read. A second call before the first finishes replaces them, so both results go to the newest
 * callback. ConfigLoader reaches back in through onTasksLoaded.
 */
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

public class RewardDialogHelper implements TaskListCallback {

	private Context mContext;

	private static RewardDialogHelper instance;
	/**
	 * Static, so a single callback serves every pending request.
	 */
	private static RewardFetchCallback listener;

	private RewardDialogHelper() {
	}

	public static RewardDialogHelper getInstance() {
		if (instance == null) {
			instance = new RewardDialogHelper();
		}
		return instance;
	}

	public void fetchRewards(final Context context, final int cardId,
			final String payAccount, final int price, final String lang,
			RewardFetchCallback callback) {
		RewardDialogHelper.this.mContext = context;
		RewardDialogHelper.listener = callback;

		ThreadManager.postAsync(new Runnable() {

			@Override
			public void run() {
				String newAccount = payAccount;
				String newLang = lang;
				// A null account or language falls back to the device's own country or language.
				if (newAccount == null) {
					newAccount = AppUtils.getCountry(context);
				}
				if (newLang == null) {
					newLang = AppUtils.getLanguage(context);
				}
				ConfigLoader.loadTasks(context, cardId, newAccount, price,
						newLang, RewardDialogHelper.this);
			}
		});
	}

	@Override
	public void onTasksLoaded(List<RequestItem> list) {
		HttpRequest.post(
				mContext,
				ApiEndpoints.getUrl("2"),
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						// The result is cast to String; a null json calls neither onReward nor
						// onError.
						handleSuccess((String) result);
					}

					public void handleSuccess(String json) {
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
		// Every int is below Long.MAX_VALUE, so only the positive check decides: 0 and negative
		// values give false.
		return value > 0 && value < Long.MAX_VALUE;
	}

	public interface RewardFetchCallback {
		void onReward(BalanceResultBean bean);

		void onError(String error);
	}

}
