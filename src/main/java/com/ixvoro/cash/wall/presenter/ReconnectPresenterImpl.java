/*
 * Connects the reconnect screen to ReconnectModelImpl and passes each load or claim result on to
 * ReconnectView. After a successful load it first removes entries of type -1 or -2 whose package
 * AppUtils.isAppInstalled reports as not installed. It then shows what remains.
 */
package com.ixvoro.cash.wall.presenter;

import android.content.Context;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.bean.ReconnectInfoBean;
import com.ixvoro.cash.wall.bean.ReconnectRewardBean;
import com.ixvoro.cash.wall.model.ReconnectModel;
import com.ixvoro.cash.wall.model.ReconnectModelImpl;
import com.ixvoro.cash.wall.view.ReconnectView;

import java.util.Iterator;

public class ReconnectPresenterImpl implements ReconnectPresenter
{
    private Context mContext;
    private ReconnectView view;
    private ReconnectModel model;

    public ReconnectPresenterImpl(Context context, ReconnectView view)
    {
        this.mContext = context;
        this.view = view;
        model = new ReconnectModelImpl(context);
    }

    @Override
    public void loadReconnect()
    {
        model.loadReconnect(mContext, new ReconnectModelImpl.ReconnectCallback()
        {
            @Override
            public void onInfoLoaded(ReconnectInfoBean infoBean)
            {
                if (infoBean != null && infoBean.getDatas() != null)
                {
                    if (infoBean.getDatas().size() > 0)
                    {
                        // Removal goes through the iterator so the list can change during the
                        // walk. It edits the datas list inside infoBean itself, so the view gets
                        // the filtered list.
                        Iterator<ReconnectBean> iterator = infoBean.getDatas().iterator();
                        while (iterator.hasNext())
                        {
                            ReconnectBean bean = iterator.next();
                            // Only these two types are checked; entries of any other type stay
                            // whatever their install state. For types [-1, 3, -2] where only the
                            // first package is installed, the view gets the first two entries.
                            if (bean.getType() == -1 || bean.getType() == -2)
                            {
                                if (!AppUtils.isAppInstalled(mContext, bean.getPkg_name()))
                                {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }

                // Called even when infoBean or its list is null or empty, so the view must handle
                // those cases itself.
                view.showReconnectInfo(infoBean);
            }

            @Override
            public void onInfoError()
            {
                view.showReconnectError();
            }
        });
    }

    @Override
    public void claimReward(int campId)
    {
        model.claimReward(mContext, campId, new ReconnectModelImpl.RewardCallback()
        {
            @Override
            public void onRewardLoaded(ReconnectRewardBean rewardBean)
            {
                view.showReconnectReward(rewardBean);
            }

            @Override
            public void onRewardError()
            {
                view.showClaimError();
            }
        });
    }
}
