/*
 * Callbacks the presenter uses to show the loading state, the loaded wall or a load failure.
 */
package com.ixvoro.cash.wall.view;

import com.ixvoro.cash.wall.bean.WallInfoBean;

public interface IntegralWallView
{
    void showProgress();

    void hideProgress();

    void showWall(WallInfoBean wallInfoBean);

    void showLoadError();
}
