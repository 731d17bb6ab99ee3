/*
 * Fetches remote settings off the calling thread. fetch stores the context and callback, then
 * posts a task that loads the task list. onTasksLoaded then sends the request to endpoint "49"
 * with those tasks. The response is cached in preferences as "config" and parsed from that stored
 * copy. On status 1, ad-type preferences are saved and the config, ad id list and dialog list go
 * to the callback; every other non-null outcome calls onError.
 */
package com.ixvoro.cash.fetch;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.ixvoro.cash.bean.ConfigBean;
import com.ixvoro.cash.bean.DialogBean;
import com.ixvoro.cash.bean.FBADIDSettingBean;
import com.ixvoro.cash.bean.SettingsBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.util.TaskListLoader;

import java.util.List;

public class SettingsFetcher implements ConfigFetcher, TaskListCallback {

    /**
     * Set in fetch and read by the later callbacks, so fetch must run before onTasksLoaded.
     */
    private ConfigCallback listener;
    private Context mContext;

    @Override
    public void fetch(Context context, String referrer, ConfigCallback callback) {
        mContext = context;
        listener = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread ThreadManager provides; the task list arrives back in
                // onTasksLoaded.
                TaskListLoader.load(context, referrer, SettingsFetcher.this);
            }
        });
    }

    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> tasks) {
        String url = ApiEndpoints.getUrl("49");
        HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {

            @Override
            public void onSuccess(Object obj) {
                handleResponse((String) obj);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure messages are forwarded unchanged.
                listener.onError(errorMsg);
            }

            public void handleResponse(String response) {
                // A null body produces no callback at all, neither success nor error.
                if (response != null) {
                    // 保存配置字符串
                    Logger.log("tasklist", "请求配置：" + response, 150);
                    //判断内容,保存新的数据
                    if (PrefUtils.getString(mContext, "config") == null) {
                        // The write happens only when no value is stored or the stored value
                        // differs from this response.
                        PrefUtils.putString(mContext, "config", response);
                    } else {
                        if (!PrefUtils.getString(mContext, "config").equals(response)) {
                            PrefUtils.putString(mContext, "config", response);
                        }
                    }
                    SettingsBean parsed = null;
                    try {
                        // Parses the stored copy, which equals response after the write above; a
                        // syntax error leaves parsed null, which the check below handles.
                        parsed = JsonUtils.fromJson(PrefUtils.getString(mContext, "config"), SettingsBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    final SettingsBean settingsBean = parsed;
                    // A body that is not the config (an error page, no result object) is an error.
                    if (settingsBean == null || settingsBean.getResult() == null) {
                        listener.onError(response);
                        return;
                    }
                    int statusCode = settingsBean.getResult().getStatus();
                    // Only status 1 counts as success; for example, status 0 sends the body's msg
                    // to onError.
                    if (statusCode == 1) {
                        // is_exchange_need_fb is updated only when the recommend list is
                        // non-empty; otherwise the previously stored value stays.
                        if (settingsBean.getRecommend_ads_type() != null && settingsBean.getRecommend_ads_type().size() > 0) {
                            PrefUtils.putInt(mContext, "is_exchange_need_fb", settingsBean.getIs_exchange_need_fb());//是否需要FB
                        }
                        String recommend_ads_type = JsonUtils.toJson(settingsBean.getRecommend_ads_type());
                        // Written on every success, whatever the list's size.
                        PrefUtils.putString(mContext, "recommend_ads_type", recommend_ads_type);
                        listener.onConfigLoaded(settingsBean.getConfig(), settingsBean.getFb_pid_configs(), settingsBean.getDialog_configs());

                    } else {
                        // 返回统一错误提示
                        listener.onError(settingsBean.getMsg());
                    }
                }

            }
        };

        // The pending tasks are sent along with the settings request.
        HttpRequest.send(mContext, url, callback, tasks);
    }

    public interface ConfigCallback {
        void onError(String msg);

        void onConfigLoaded(ConfigBean config, List<FBADIDSettingBean> fbidSetting, List<DialogBean> dialog);
    }
}
