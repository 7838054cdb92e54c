/*
 * Tints a MiButton inflated from XML while it is pressed, by laying MiButton.pressedFilter over
 * its background, and clears the tint when the touch ends. The touch itself goes on to the button.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class MiButtonTouchListener implements View.OnTouchListener {
	final MiButton button;

	MiButtonTouchListener(MiButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable background = button.getBackground();
		if (background != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				background.setColorFilter(MiButton.pressedFilter);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				background.clearColorFilter();
			}
		}
		return false;
	}
}
