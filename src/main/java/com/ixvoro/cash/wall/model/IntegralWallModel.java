/*
 * Declares the wall load and the two campaign activation calls that IntegralwallModelImpl carries
 * out.
 */
package com.ixvoro.cash.wall.model;

import android.content.Context;

public interface IntegralWallModel
{
    void loadWall(Context context, IntegralwallModelImpl.IntegralWallCallback callback);

    void activateIntegral(Context context, int campId);

    void activateReconnect(Context context, int campId);
}
