/*
 * Keeps the account's reward state in one shared instance: the AB tests and novice flag from the
 * uid request, the last loaded reward cards, and the balance and coupon count. Each load method
 * first checks the network, then calls UidLoader or RewardModel, stores what it gets in fields and
 * preferences, and reports through its own callback interface, also when offline or on failure.
 * loadBalance and loadCurrency both write the "main_balance" preference, so the increment that
 * loadCurrency reports depends on which of them wrote it last. updateRewards compares freshly
 * loaded cards with an earlier JSON copy away from the callback, and clean resets the in-memory
 * data.
 */
package com.ixvoro.cash.reward.balance;

import android.content.Context;

import com.ixvoro.cash.user.uid.UidLoader;
import com.ixvoro.cash.bean.ABTestBean;
import com.ixvoro.cash.bean.AppUpdateTipBean;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.main.guide.GuideManager;
import com.ixvoro.cash.reward.bean.ProductBean;
import com.ixvoro.cash.reward.model.RewardModel;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;

import java.util.List;

public class RewardManager {

    private static RewardManager sInstance;

    private Context mContext;

    private List<ABTestBean> abTests;

    private int mExtraCount;

    private RewardsBean rewards;
    private List<ProductBean> products;

    private int mBalance;
    private int mCouponCount;

    private boolean mBalanceLoaded;
    private boolean mInvalidOffersCached;
    /**
     * Set by a successful account request or through setNovice.
     */
    private boolean mNovice;

    private RewardManager(Context pContext) {
        mContext = pContext;

    }

    /**
     * 获取RewardManager单例
     */
    public static RewardManager getInstance(Context pContext) {
        // The Context from the first call is kept for the life of the instance. Later calls return
        // that same instance and ignore their argument.
        if (sInstance == null) {
            sInstance = new RewardManager(pContext);
        }
        return sInstance;
    }


    public void setInvalidOffersCached(boolean pCached) {
        mInvalidOffersCached = pCached;
    }

    public boolean isInvalidOffersCached() {
        return mInvalidOffersCached;
    }

    /**
     * 加载Account的回调
     */
    public interface AccountCallback {
        void onResult(boolean pIsSuccessful, int pStatus, int pChannel, AppUpdateTipBean pUpdateBean);

    }

    /**
     * 请求Account
     */
    public void requestAccount(final AccountCallback pCallback) {
        PrefUtils.getString(mContext, "giftbox_account");
        PrefUtils.getString(mContext, "giftbox_uid");

        GuideManager.isGuideEnabled(mContext);
        // The callback is called once per request. Success reports status 1. Failure reports the
        // loader's status, or -2 offline, with channel 0 and a null update bean.
        if (AppUtils.isNetworkAvailable(mContext)) {
            // The saved referrer is sent with the uid request. On success, the account, uid and
            // novice coin amount are saved and the AB tests and novice flag are stored before the
            // callback runs, so code run from onResult already sees them.
            new UidLoader()
                    .requestUid(mContext
                            , PrefUtils.getString(mContext, "referrer")
                            , new UidLoader.UidCallback() {

                        @Override
                        public void onUidSuccess(String pUid, String pAccount, List<ABTestBean> pABTests, boolean pNovice, boolean pGuide, int pChannel, AppUpdateTipBean pUpdateBean, int pNoviceAmount) {
                            PrefUtils.putString(mContext, "giftbox_account", pAccount);
                            PrefUtils.putString(mContext, "giftbox_uid", pUid);
                            PrefUtils.putInt(mContext, "novice_coins_amount", pNoviceAmount);

                            abTests = pABTests;
                            mNovice = pNovice;
                            GuideManager.setGuideEnabled(mContext, pGuide);
                            pCallback.onResult(true, 1, pChannel, pUpdateBean);
                        }

                        @Override
                        public void onUidFailed(int pStatus) {
                            pCallback.onResult(false, pStatus, 0, null);
                        }
                    });
        } else {
            pCallback.onResult(false, -2, 0, null);  // -2 代表无网络
        }
    }

    public interface RewardsCallback {
        void onRewards(RewardsBean pRewardsBean);
    }

    /**
     * load reward
     */
    public void loadRewards(final RewardsCallback pCallback) {
        // pCallback may be null. When it is set, it gets null on error or when offline, and the
        // loaded bean on success.
        if (AppUtils.isNetworkAvailable(mContext)) {
            new RewardModel().loadDiscountCards(mContext, new RewardModel.DiscountCallback() {
                @Override
                public void onError(String pMessage) {
                    if (pCallback != null) {
                        pCallback.onRewards(null);
                    }
                }

                @Override
                public void onDiscounts(RewardsBean pRewardsBean) {
                    // The bean is stored in rewards before the callback and saved as JSON under
                    // reward_card_data after it. clean later empties the lists inside this same
                    // object, which the callback also received.
                    rewards = pRewardsBean;
                    if (pCallback != null) {
                        pCallback.onRewards(rewards);
                    }

                    PrefUtils.putString(mContext, "reward_card_data", JsonUtils.toJson(rewards).toString());
                    PrefUtils.putString(mContext, "reward_product_data", JsonUtils.toJson(products).toString());
                }
            });
        } else {
            if (pCallback != null) {
                pCallback.onRewards(null);
            }
        }
    }

    /**
     * 余额加载结束的回调
     */
    public interface DoneCallback {
        void onDone();
    }

    public void loadBalance(final DoneCallback pDone) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            new RewardModel().loadBalance(mContext, new RewardModel.BalanceCallback() {
                @Override
                public void onBalance(int pBalance, int pCouponCount, int pExtraCount) {
                    // Only a successful load sets mBalanceLoaded and overwrites main_balance.
                    // pDone runs once on every path (success, failure or offline), so it does not
                    // tell the caller whether the balance changed.
                    mBalanceLoaded = true;
                    mBalance = pBalance;
                    mCouponCount = pCouponCount;
                    mExtraCount = pExtraCount;
                    PrefUtils.putInt(mContext, "main_balance", pBalance);
                    if (pDone != null) {
                        pDone.onDone();
                    }
                }

                @Override
                public void onFailure() {
                    if (pDone != null) {
                        pDone.onDone();
                    }
                }
            });
        } else {
            if (pDone != null) {
                pDone.onDone();
            }
        }
    }

    /**
     * 加载余额之后的函数调用
     */
    public interface BalanceCallback {
        void onBalanceCurrency(int pBalance, int pCouponCount, int pExtraCount, int pIncrement);

        void onCurrencyFailure();
    }

    /**
     * 加载余额
     */
    public void loadCurrency(final BalanceCallback pCallback) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            new RewardModel().loadBalance(mContext, new RewardModel.BalanceCallback() {
                @Override
                public void onBalance(int pBalance, int pCouponCount, int pExtraCount) {
                    if (pCallback != null) {
                        // applyBalanceDelta runs before the callback, so the increment is measured
                        // against the previous saved balance, and the new balance is saved as the
                        // next base.
                        pCallback.onBalanceCurrency(pBalance, pCouponCount, pExtraCount, applyBalanceDelta(pBalance));
                    }
                }

                @Override
                public void onFailure() {
                    if (pCallback != null) {
                        pCallback.onCurrencyFailure();
                    }
                }
            });
        } else {
            if (pCallback != null) {
                pCallback.onCurrencyFailure();
            }
        }
    }

    /**
     * 用增值作为阳性奖励
     */
    private int applyBalanceDelta(int pBalance) {
        // Gives the gain over the saved main_balance, then saves pBalance as the new base. A saved
        // value of 0 always gives 0, whatever the new balance. For example, saved 100 and new 130
        // gives 30 and saves 130. Saved 100 and new 80 gives -20, clamped to 0 below, and saves
        // 80. Saved 0 and new 50 gives 0 and saves 50.
        int change = (pBalance <= 0 && PrefUtils.getInt(mContext, "main_balance") == 0) ?
                0 : ((pBalance > 0 && PrefUtils.getInt(mContext, "main_balance") == 0) ?
                0 : (pBalance - PrefUtils.getInt(mContext, "main_balance")));

        if (change <= 0) {
            change = 0;
        }
        PrefUtils.putInt(mContext, "main_balance", pBalance);

        return change;

    }

    public interface UpdateCallback {
        void onUpdateData(boolean pHasNewData, RewardsBean pRewardsBean);
    }

    public void updateRewards(final String pJson, final UpdateCallback pCallback) {
        if (AppUtils.isNetworkAvailable(mContext)) {
            new RewardModel().loadDiscountCards(mContext, new RewardModel.DiscountCallback() {
                @Override
                public void onError(String pMessage) {
                    if (pCallback != null) {
                        pCallback.onUpdateData(false, null);
                    }
                }

                @Override
                public void onDiscounts(final RewardsBean pRewardsBean) {
                    // Parsing pJson and comparing the cards are handed to ThreadManager.postAsync,
                    // and the result comes back through ThreadManager.postMain. Unlike
                    // loadRewards, this path never assigns the rewards field.
                    ThreadManager.postAsync(new Runnable() {
                        @Override
                        public void run() {
                            final RewardsBean last = JsonUtils.fromJson(pJson, RewardsBean.class);
                            final boolean isNeedUpdate = isRewardsChanged(last, pRewardsBean);
                            Logger.d("reward", "isNeedUpdate = "+isNeedUpdate);

                            ThreadManager.postMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (pCallback != null) {
                                        pCallback.onUpdateData(isNeedUpdate, pRewardsBean);
                                    }
                                }
                            });
                            // Only a changed set is written to reward_card_data. The write happens
                            // on the async side after the callback has been posted.
                            if (isNeedUpdate) {
                                PrefUtils.putString(mContext, "reward_card_data", JsonUtils.toJson(pRewardsBean).toString());
                            }
                        }
                    });
                }
            });
        } else {
            if (pCallback != null) {
                pCallback.onUpdateData(false, null);
            }
        }
    }

    /**
     * A null current counts as changed even when last is also null. When both are set, the remain
     * time is compared first, then the card count, then each card by index, so the same cards in a
     * different order count as changed. Example: two cards each and equal remain times, but the
     * second banners differ, gives true at index 1.
     */
    private boolean isRewardsChanged(RewardsBean last, RewardsBean current) {
        if ((last == null && current != null) || (current == null)) {
            return true;
        } else if ((last.getRemain_time() != current.getRemain_time())) {
            return true;
        } else if (last.getCards().size() != current.getCards().size()) {
            return true;
        } else {
            for (int i = 0; i < last.getCards().size(); i++) {
                if (!isSameCard(last.getCards().get(i), current.getCards().get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A pair matches only if toString, banner, colour image and detail description all agree. A
     * null colour image or detail description on the earlier card counts as a difference, even
     * when the new card's value is null too.
     */
    private boolean isSameCard(RewardNewsBean last, RewardNewsBean current) {
        if (!last.toString().equals(current.toString())) {
            return false;
        } else if (!last.getBanner().equals(current.getBanner())) {
            return false;
        } else if (last.getColor_img() == null || !last.getColor_img().equals(current.getColor_img())) {
            return false;
        } else {
            if (last.getDetail_desc() == null || !last.getDetail_desc().equals(current.getDetail_desc())) {
                return false;
            }
            return true;
        }
    }

    public boolean isBalanceLoaded() {
        return mBalanceLoaded;
    }

    public int getCouponCount() {
        return mCouponCount;
    }

    public void setNovice(boolean pNovice) {
        mNovice = pNovice;
    }

    /**
     * True when any AB test has fun_id 1001 with test_status 1. abTests is filled only by a
     * successful requestAccount, so before that this returns false; mNovice is not consulted.
     */
    public boolean hasNoviceOffer() {

        if (abTests != null) {
            for (ABTestBean ref : abTests) {
                if (ref.getFun_id() == 1001 && ref.getTest_status() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Empties the reward card lists and products in place, so a caller still holding the bean from
     * a callback sees them empty too. Also resets the balance and its loaded flag. Coupon count,
     * AB tests, the novice flag and saved preferences keep their values.
     */
    public void clean() {
        if (rewards != null) {
            rewards.getCards().clear();
            rewards.getDiscount_cards().clear();
        }

        if (products != null) {
            products.clear();
        }

        if (mBalanceLoaded) {
            mBalance = 0;
            mBalanceLoaded = false;
        }
    }
}
