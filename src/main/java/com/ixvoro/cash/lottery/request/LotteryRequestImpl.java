/*
 * Runs the two lottery requests in two stages. A background task calls ConfigLoader.load, whose
 * TaskListCallback receives a list of request items; HttpRequest then sends them to an endpoint
 * picked by key, and the JSON reply is parsed into a bean. The prize list continues in this
 * class's own onTasksLoaded with key "8", and the draw continues in the separate taskCallback
 * field with key "9". Callbacks and the context live in fields, so a second call of the same kind
 * before the first reply sends that reply to the newer callback.
 */
package com.ixvoro.cash.lottery.request;

import android.content.Context;

import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.bean.LotteryBean;
import com.ixvoro.cash.bean.PrizeListBean;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.earn.giftbox.R;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * description: 幸运转盘
 */
public class LotteryRequestImpl implements LotteryRequest, TaskListCallback {

    /**
     * Read by the reply handlers when the reply arrives, not captured when the request is made.
     */
    private DrawCallback drawCallback;
    private PrizeListCallback prizeListCallback;
    private Context mContext;

    @Override
    public void loadPrizeList(final Context context, final PrizeListCallback callback) {
        prizeListCallback = callback;
        mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                // Passing this makes ConfigLoader continue the prize-list path in onTasksLoaded
                // below.
                ConfigLoader.load(context, LotteryRequestImpl.this);
            }
        });
    }

    @Override
    public void loadLottery(final Context context, final DrawCallback callback) {
        drawCallback = callback;
        mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                // Passing taskCallback instead of this routes the draw to endpoint "9" rather than
                // the prize-list endpoint.
                ConfigLoader.load(mContext, taskCallback);
            }
        });
    }

    /**
     * Prize-list stage: sends the loaded request items to endpoint "8" and passes the parsed
     * PrizeListBean to prizeListCallback.
     */
    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> tasks) {
        String url = ApiEndpoints.getUrl("8");
        HttpRequest.ApiCallback listener = new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Logger.log("wss", "lottery_prize_response = " + response);
                PrizeListBean bean = null;
                try {
                    bean = JsonUtils.fromJson(response, PrizeListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A null or unparsed bean is passed on as null; the view treats a null bean or prize
                // list as a failed load.
                prizeListCallback.onPrizesLoaded(bean);
            }

            @Override
            public void onError(String error) {
                Logger.log("wss", "lottery_prize_response_error = " + error);
                // Transport errors reach the callback with the raw error text.
                prizeListCallback.onPrizesError(error);
            }
        };
        HttpRequest.send(mContext, url, listener, tasks);
    }

    public interface PrizeListCallback {
        void onPrizesLoaded(PrizeListBean result);

        void onPrizesError(String error);
    }

    public interface DrawCallback {
        void onDrawSuccess(LotteryBean result);

        void onDrawError(String error);
    }

    /**
     * Draw stage, kept in its own TaskListCallback because this class's onTasksLoaded already
     * handles the prize list.
     */
    TaskListCallback taskCallback = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> tasks) {
            String url = ApiEndpoints.getUrl("9");
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    LotteryBean bean = null;
                    try {
                        // A parse error is only printed; bean then stays null and takes the error
                        // branch below.
                        bean = JsonUtils.fromJson(response, LotteryBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Only status 1 counts as a drawn prize; any other status, or an empty or
                    // unreadable body, reports the local no_sufficient text, not the server's message.
                    if (bean != null && bean.getStatus() == JsonStatusType.REQUEST_SUCCESS) {
                        drawCallback.onDrawSuccess(bean);
                    } else {
                        drawCallback.onDrawError(mContext.getResources().getString(R.string.no_sufficient));
                    }
                }

                @Override
                public void onError(String error) {
                    // Unlike a bad reply, a transport error passes the request's own message
                    // through.
                    drawCallback.onDrawError(error);
                }
            };
            HttpRequest.send(mContext, url, callback, tasks);
        }
    };
}
