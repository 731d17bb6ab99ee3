/*
 * Starting call the model makes to begin loading messages; the results arrive through MessageView.
 */
package com.ixvoro.cash.message.presenter;

import android.content.Context;

public interface MessageSource {
    public void loadMessages(Context context);
}
