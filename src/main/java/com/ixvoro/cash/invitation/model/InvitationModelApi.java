package com.ixvoro.cash.invitation.model;

import android.content.Context;

/**
 * Loads the user's own invitation code and applies a code entered by the user.
 */
public interface InvitationModelApi {
    void loadInvitationCode(Context context, InvitationModel.CodeCallback callback);

    void applyInvitationCode(Context context, String code, InvitationModel.ApplyCallback callback);
}
