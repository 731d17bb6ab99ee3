package com.ixvoro.cash.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.webview.WebviewActivity;

/**
 * String and text-view helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Makes the view's text a link that opens the terms of service in WebviewActivity.
     */
    public static void setupLinkText(final Context ctx, TextView view) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ctx, WebviewActivity.class);
                intent.putExtra("url", CommonConstants.TERMS_URL);
                intent.putExtra("title", "Term of service");
                ctx.startActivity(intent);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
