/*
 * Fetches the user's invitation code and submits a referral code over HTTP, and reports each
 * outcome through CodeCallback or ApplyCallback. Each public method stores the context and
 * callback in fields. It then asks ConfigLoader, on a background thread from ThreadManager, to
 * build a request list, which arrives in one of the two TaskListCallback fields. That callback
 * sends the request to an endpoint from ApiEndpoints and parses the JSON reply into a bean.
 * Because the callback and context live in fields, a later call of the same method changes where
 * an earlier pending reply is delivered.
 */
package com.ixvoro.cash.invitation.model;

import android.content.Context;

import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.bean.ProtocolHeader;
import com.ixvoro.cash.invitation.bean.InvitationApplyBean;
import com.ixvoro.cash.invitation.bean.InvitationCodeBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.earn.giftbox.R;

import java.util.List;

public class InvitationModel implements InvitationModelApi {

    /**
     * Set by loadInvitationCode before the request starts, and read only when the reply or failure
     * comes back.
     */
    private CodeCallback codeCallback;
    /**
     * Shared by both flows: used to send the request and to look up the generic error string, and
     * overwritten by each public method.
     */
    private Context mContext;
    /**
     * Invoked with the request items that ConfigLoader builds for the code flow; it sends them to
     * endpoint "14".
     */
    private TaskListCallback codeTaskCallback = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> taskList) {
            String url = ApiEndpoints.getUrl("14");
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleCodeResponse((String) response);
                }

                public void handleCodeResponse(String response) {
                    // The reply counts as a success only when its header exists and its status
                    // equals REQUEST_SUCCESS.
                    InvitationCodeBean bean = JsonUtils.fromJson(response, InvitationCodeBean.class);
                    ProtocolHeader header = bean.getResult();
                    if (header != null && header.getStatus() == JsonStatusType.REQUEST_SUCCESS) {
                        codeCallback.onCodeSuccess(bean);
                    } else {
                        // A failed header passes on the server's own message; a missing header
                        // falls back to the app's generic error string.
                        if (header != null) {
                            codeCallback.onCodeError(header.getMsg());
                        } else {
                            codeCallback.onCodeError(mContext.getString(R.string.error));
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    codeCallback.onCodeError(msg);
                }
            };
            HttpRequest.request(mContext, url, callback, taskList);
        }
    };
    private ApplyCallback applyCallback;
    /**
     * Apply-flow counterpart of codeTaskCallback, sending the items built for the entered code to
     * endpoint "15".
     */
    private TaskListCallback applyTaskCallback = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> taskList) {
            String url = ApiEndpoints.getUrl("15");
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleApplyResponse((String) response);
                }

                public void handleApplyResponse(String response) {
                    InvitationApplyBean bean = JsonUtils.fromJson(response, InvitationApplyBean.class);
                    ProtocolHeader header = bean.getResult();
                    if (header != null && header.getStatus() == JsonStatusType.REQUEST_SUCCESS) {
                        // Once the header succeeds, the bean's own status chooses the outcome: 1
                        // is success, and 0, -2, -1 and -3 each map to a fixed message.
                        if (bean.getStatus() == 1) {
                            applyCallback.onApplySuccess(bean);
                        } else if (bean.getStatus() == 0) {
                            applyCallback.onApplyError("Sorry. No available data. Retry?");
                        } else if (bean.getStatus() == -2) {
                            applyCallback.onApplyError("Invalid referral code,please check and try again.");
                        } else if (bean.getStatus() == -1) {
                            // InvitationActivity.showApplyError matches this exact text to mark
                            // the user as already invited, so changing the wording here breaks
                            // that check.
                            applyCallback.onApplyError("You had invited.");
                        } else if (bean.getStatus() == -3) {
                            applyCallback.onApplyError("Sorry,you can not invite each other,try another referral code?");
                        }
                    } else {
                        if (header != null) {
                            applyCallback.onApplyError(header.getMsg());
                        } else {
                            applyCallback.onApplyError(mContext.getString(R.string.error));
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    applyCallback.onApplyError(msg);
                }
            };
            HttpRequest.request(mContext, url, callback, taskList);
        }
    };

    /**
     * Returns at once; the result reaches callback later, after ConfigLoader and the request run
     * off the calling thread.
     */
    @Override
    public void loadInvitationCode(final Context context, CodeCallback callback) {
        mContext = context;
        this.codeCallback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.load(context, 1, null, codeTaskCallback);
            }
        });
    }

    @Override
    public void applyInvitationCode(final Context context, final String code, ApplyCallback callback) {
        mContext = context;
        this.applyCallback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.load(context, 2, code, applyTaskCallback);
            }
        });
    }

    /**
     * Results of loading the user's own invitation code.
     */
    public interface CodeCallback {

        void onCodeSuccess(InvitationCodeBean bean);

        void onCodeError(String message);
    }

    /**
     * Results of submitting a referral code, with a display-ready message on error.
     */
    public interface ApplyCallback {
        void onApplySuccess(InvitationApplyBean bean);

        void onApplyError(String message);
    }
}
