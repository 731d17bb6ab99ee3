/*
 * Declares the pair of calls that show and hide a progress indicator.
 */
package com.ixvoro.cash.task.view;

public interface ProgressView {

    void showProgress();

    void hideProgress();

}
