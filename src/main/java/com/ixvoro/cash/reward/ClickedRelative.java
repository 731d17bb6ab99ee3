/*
 * Wraps every background given to setBackground in a one-layer LayerDrawable that tints it while
 * the view is both enabled and pressed. The tint is a lighting filter built from the press color
 * resource, swapped in or cleared on each drawable state change.
 */
package com.ixvoro.cash.reward;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.earn.giftbox.R;

public class ClickedRelative extends RelativeLayout {

	public ClickedRelative(Context context) {
		super(context);
	}

	public ClickedRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickedRelative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected class PressedDrawable extends LayerDrawable {

		/**
		 * Multiplies each color channel by the press color and adds 1 to each channel.
		 */
		protected ColorFilter pressedFilter = new LightingColorFilter(getResources().getColor(R.color.click_effect_press_color), 1);

		public PressedDrawable(Drawable drawable) {
			super(new Drawable[]{drawable});
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean enabled = false;
			boolean pressed = false;

			for (int state: states) {
				if (state == android.R.attr.state_enabled) {
					enabled = true;
				} else if (state == android.R.attr.state_pressed) {
					pressed = true;
				}
			}

			// Mutating first keeps the filter from reaching other drawables that share this
			// drawable's constant state.
			mutate();
			if (enabled && pressed) {
				setColorFilter(pressedFilter);
			} else {
				setColorFilter(null);
			}
			invalidateSelf();

			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			return true;
		}
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(new PressedDrawable(background));
	}
}
