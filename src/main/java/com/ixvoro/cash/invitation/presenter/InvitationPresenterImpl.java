/*
 * Connects InvitationView to InvitationModel. Each request shows the progress indicator and passes
 * this object to the model as its callback. Each callback hides the indicator before forwarding
 * the bean or message to the matching view method. Load errors go to showError and apply errors to
 * showApplyError, so the screen can handle them differently.
 */
package com.ixvoro.cash.invitation.presenter;

import android.content.Context;

import com.ixvoro.cash.invitation.bean.InvitationApplyBean;
import com.ixvoro.cash.invitation.bean.InvitationCodeBean;
import com.ixvoro.cash.invitation.model.InvitationModel;
import com.ixvoro.cash.invitation.model.InvitationModelApi;
import com.ixvoro.cash.invitation.view.InvitationView;

public class InvitationPresenterImpl implements InvitationModel.CodeCallback, InvitationModel.ApplyCallback,
        InvitationPresenter {

    private InvitationView view;
    private InvitationModelApi model;

    public InvitationPresenterImpl(InvitationView invitationView) {
        this.view = invitationView;
        // Each presenter gets its own model, so the model's stored callback fields point back to
        // this presenter.
        this.model = new InvitationModel();
    }

    @Override
    public void loadCode(Context context) {
        view.showProgress();
        model.loadInvitationCode(context, this);
    }

    @Override
    public void applyCode(Context context, String inputCode) {
        view.showProgress();
        model.applyInvitationCode(context, inputCode, this);
    }

    @Override
    public void onCodeSuccess(InvitationCodeBean bean) {
        view.hideProgress();
        view.showCodeResult(bean);
    }

    @Override
    public void onCodeError(String message) {
        view.hideProgress();
        view.showError(message);
    }

    @Override
    public void onApplySuccess(InvitationApplyBean bean) {
        view.hideProgress();
        view.showApplyResult(bean);
    }

    @Override
    public void onApplyError(String message) {
        view.hideProgress();
        view.showApplyError(message);
    }
}
