/*
 * Declares the single action the wall screen asks its presenter for.
 */
package com.ixvoro.cash.wall.presenter;

public interface IntegralWallPresenter
{
    void loadWall();
}
