/*
 * A FrameLayout that shows a centred loading logo sized from the screen: 60% of a base size wide
 * and 30% of that width tall.
 */
package com.ixvoro.cash.wall.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class TitleView extends FrameLayout {
	private int baseSize;

	public TitleView(Context context) {
		super(context);
		// Landscape takes index 1 of getScreenSize and portrait takes index 0. Any other
		// orientation leaves baseSize at 0, which makes the logo 0 by 0.
		int screenOrientation = context.getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			baseSize = UiUtils.getScreenSize(context)[1];
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			baseSize = UiUtils.getScreenSize(context)[0];
		}
		int logoWidth = (int)(baseSize * 0.6);
		// For example, a base of 1080 gives a logo of 648 by 194 (648 * 0.3 = 194.4, truncated).
		int logoHeight = (int) (logoWidth * 0.3);

		ImageView logoView = new ImageView(context);
		LayoutParams lp = new LayoutParams(logoWidth, logoHeight);
		lp.gravity = Gravity.CENTER;
		logoView.setScaleType(ScaleType.CENTER_CROP);
		logoView.setLayoutParams(lp);

		logoView.setImageDrawable(EncodedImage.REDIRECT_LOADING_IMG.decodeImage());
		addView(logoView);
	}

	

}
