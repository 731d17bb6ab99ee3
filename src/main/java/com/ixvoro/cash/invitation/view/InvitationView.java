/*
 * Display contract driven by the presenter: a progress indicator, the loaded code data, an apply
 * result, and separate error paths for loading and for applying.
 */
package com.ixvoro.cash.invitation.view;

import com.ixvoro.cash.invitation.bean.InvitationApplyBean;
import com.ixvoro.cash.invitation.bean.InvitationCodeBean;

public interface InvitationView {

    void showProgress();

    void hideProgress();

    void showCodeResult(InvitationCodeBean bean);

    void showError(String message);

    void showApplyError(String message);

    void showApplyResult(InvitationApplyBean bean);
}
