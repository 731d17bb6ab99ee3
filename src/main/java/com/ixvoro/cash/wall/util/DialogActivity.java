/*
 * Shows a full-screen white loading screen with the animated store view while an offer's click URL
 * is resolved, then closes and opens the resolved offer. startDialog puts the WallOfferBean into
 * an extra, and onCreate reads it back, builds the view and starts ClickUrlResolver with this
 * activity as the callback. onResolved finishes the activity and hands the result to
 * UiUtils.openOffer.
 */
package com.ixvoro.cash.wall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixvoro.cash.wall.bean.WallOfferBean;

public class DialogActivity extends Activity implements ClickUrlResolver.ResolveCallback {
    private WallOfferBean offerBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The key must match the one written in startDialog. If the extra is missing, the activity
        // closes at once without showing anything.
        offerBean = (WallOfferBean) intent.getSerializableExtra("giftcard_extra_appinfo");
        if (offerBean == null) {
            finish();
        } else {
            setContentView(createContentView());
            // The campaign id is converted to text with "" +, and the OfferInfo is built with an
            // expiry time of 0.
            ClickUrlResolver.start(this, new OfferInfo("" + offerBean.getCamp_id(),
                            offerBean.getMobile_app_id(),
                            offerBean.getClick_url(),
                            0), this, false
            );
        }
    }

    private View createContentView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        GooglePlayAnimView animView = new GooglePlayAnimView(this);
        RelativeLayout mParentLayout = new RelativeLayout(this);
        mParentLayout.addView(animView, layoutParams);
        mParentLayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return mParentLayout;
    }

    @Override
    public void onResolved(OfferInfo offerInfo) {
        // finish() only schedules the close, so this activity is still valid as the Context passed
        // to openOffer on the next line.
        finish();
        UiUtils.openOffer(this, offerInfo);
    }

    public static void startDialog(Context context , WallOfferBean offerBean){
        if (context == null || offerBean == null) {
            return;
        }
        try{
            Intent dialog = new Intent(context , DialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start this activity. Any exception from startActivity is printed, not rethrown.
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.putExtra("giftcard_extra_appinfo" , offerBean);
            context.startActivity(dialog);
        }catch(Exception e){e.printStackTrace();}
    }
}
