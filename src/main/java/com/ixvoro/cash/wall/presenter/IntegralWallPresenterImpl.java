/*
 * Connects the wall screen to IntegralwallModelImpl. loadWall shows a progress indicator and
 * starts the model load. On either outcome it hides the indicator, then shows the wall or a load
 * error.
 */
package com.ixvoro.cash.wall.presenter;

import android.content.Context;

import com.ixvoro.cash.wall.bean.WallInfoBean;
import com.ixvoro.cash.wall.model.IntegralWallModel;
import com.ixvoro.cash.wall.model.IntegralwallModelImpl;
import com.ixvoro.cash.wall.view.IntegralWallView;

public class IntegralWallPresenterImpl implements IntegralWallPresenter
{
    private Context mContext;
    private IntegralWallView view;
    private IntegralWallModel model;

    public IntegralWallPresenterImpl(Context context, IntegralWallView view)
    {
        this.mContext = context;
        this.view = view;
        model = new IntegralwallModelImpl(context);
    }

    @Override
    public void loadWall()
    {
        // Shown before the load starts. Both callback branches hide it, so it stays visible until
        // the model reports back.
        view.showProgress();

        model.loadWall(mContext, new IntegralwallModelImpl.IntegralWallCallback()
        {
            @Override
            public void onWallLoaded(WallInfoBean wallInfoBean)
            {
                view.hideProgress();
                view.showWall(wallInfoBean);
            }

            @Override
            public void onWallError()
            {
                view.hideProgress();
                view.showLoadError();
            }
        });
    }
}
