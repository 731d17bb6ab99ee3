/*
 * Screen actions: load the invitation code, or submit one.
 */
package com.ixvoro.cash.invitation.presenter;

import android.content.Context;

public interface InvitationPresenter {

    void loadCode(Context context);

    void applyCode(Context context, String inputCode);
}
