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
     * Makes the words "Terms of Service" and "Privacy Policy" in the view's text links that open
     * those pages, as the config names them, in WebviewActivity.
     */
    public static void setupLinkText(Context ctx, TextView view) {
        SpannableString text = new SpannableString(view.getText());
        link(ctx, text, "Terms of Service");
        link(ctx, text, "Privacy Policy");
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The page is looked up on the tap, since the config may arrive after the view is set up.
     */
    private static void link(final Context ctx, SpannableString text, final String words) {
        int start = text.toString().indexOf(words);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ctx, WebviewActivity.class);
                intent.putExtra("url", words.equals("Privacy Policy") ? CommonConstants.privacyPolicyUrl : CommonConstants.TERMS_URL);
                intent.putExtra("title", words);
                ctx.startActivity(intent);
            }
        }, start, start + words.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
