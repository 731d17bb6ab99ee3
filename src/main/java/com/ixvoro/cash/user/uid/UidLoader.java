package com.ixvoro.cash.user.uid;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.ixvoro.cash.bean.ABTestBean;
import com.ixvoro.cash.bean.AppUpdateTipBean;
import com.ixvoro.cash.bean.ProtocolHeader;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.PrefUtils;

import java.util.List;

/**
 * Asks the server for this device's account ("uid" call): the server finds the user by the stored
 * uid/account or the android id, or creates one. Exactly one callback, on the main thread.
 */
public class UidLoader {

    public interface UidCallback {
        void onUidSuccess(String uid, String account, List<ABTestBean> abTests, boolean novice, boolean guide,
                          int channel, AppUpdateTipBean update, int noviceAmount);

        /** -1 blocked account; 0 no usable answer. */
        void onUidFailed(int status);
    }

    /** The "uid" answer. */
    private static class UidResult {
        ProtocolHeader result;
        String uid;
        String account;
        List<ABTestBean> ab_tests;
        boolean novice;
        boolean guide;
        int channel;
        AppUpdateTipBean update;
        int novice_amount;
        int to_1_coins;
    }

    public void requestUid(final Context ctx, String referrer, final UidCallback cb) {
        List<HttpRequest.RequestItem> items = ConfigLoader.commonItems(ctx);
        items.add(new HttpRequest.RequestItem("referrer", referrer == null ? "" : referrer));
        HttpRequest.post(ctx, ApiEndpoints.getUrl("uid"), new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                UidResult r = null;
                try {
                    r = JsonUtils.fromJson((String) data, UidResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (r == null || r.result == null) {
                    cb.onUidFailed(0);
                } else if (r.result.getStatus() != 1 || r.uid == null || r.account == null) {
                    cb.onUidFailed(r.result.getStatus() == 1 ? 0 : r.result.getStatus());
                } else {
                    // Coins per $1 of gift card, which the novice dialog shows beside the bonus.
                    PrefUtils.putInt(ctx, "to_1_coins", r.to_1_coins);
                    cb.onUidSuccess(r.uid, r.account, r.ab_tests, r.novice, r.guide, r.channel, r.update, r.novice_amount);
                }
            }

            @Override
            public void onError(String msg) {
                cb.onUidFailed(0);
            }
        }, items);
    }
}
