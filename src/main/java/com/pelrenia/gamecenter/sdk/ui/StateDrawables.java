/*
 * Builds StateListDrawables for buttons and similar widgets from ResourceManager drawable ids.
 * Each method adds its state sets most specific first and ends with an empty set. A
 * StateListDrawable uses the first set that the view's state matches, so the empty set must stay
 * last as the fallback.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.pelrenia.gamecenter.sdk.ResourceManager;

/**
 * helper class to create StateListDrawables
 * 
 * 
 * 
 */
public class StateDrawables {

	public static StateListDrawable createStateDrawable(int d1drawableId,
			int d2drawableId) {
		Drawable d1 = ResourceManager.getInstance().getDrawable(d1drawableId);

		Drawable d2 = ResourceManager.getInstance().getDrawable(d2drawableId);

		StateListDrawable btnLayer = new StateListDrawable();

		// Pressed or focused shows the second drawable; any other state falls through to the
		// first.
		btnLayer.addState(new int[] { android.R.attr.state_pressed }, d2);
		btnLayer.addState(new int[] { android.R.attr.state_focused }, d2);
		btnLayer.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_window_focused }, d2);
		btnLayer.addState(new int[] {}, d1);
		return btnLayer;
	}

	public static StateListDrawable createTriStateDrawable(int d1drawableId,
			int d2drawableId, int d3drawableId) {
		Drawable d1 = ResourceManager.getInstance().getDrawable(d1drawableId);

		Drawable d2 = ResourceManager.getInstance().getDrawable(d2drawableId);

		Drawable d3 = ResourceManager.getInstance().getDrawable(d3drawableId);

		StateListDrawable btnLayer = new StateListDrawable();

		// state enable
		btnLayer.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, d2);
		btnLayer.addState(
				new int[] { android.R.attr.state_focused,
						android.R.attr.state_enabled }, d2);
		btnLayer.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_window_focused, android.R.attr.state_enabled }, d2);
		// Comes after the pressed and focused sets, so an enabled view in neither of those states
		// shows d1.
		btnLayer.addState(new int[] { android.R.attr.state_enabled }, d1);

		// state disable;
		btnLayer.addState(new int[] { }, d3);
		return btnLayer;
	}
	
	public static StateListDrawable createCheckableDrawable(int d1drawableId,
			int d2drawableId) {
		Drawable d1 = ResourceManager.getInstance().getDrawable(d1drawableId);

		Drawable d2 = ResourceManager.getInstance().getDrawable(d2drawableId);

		StateListDrawable btnLayer = new StateListDrawable();

		btnLayer.addState(new int[] { android.R.attr.state_pressed }, d2);
		btnLayer.addState(new int[] { android.R.attr.state_focused }, d2);
		btnLayer.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_window_focused }, d2);
		// A checked view shows the same drawable as a pressed one, so a toggle keeps the highlight
		// after release.
		btnLayer.addState(new int[] { android.R.attr.state_checked }, d2);
		btnLayer.addState(new int[] {}, d1);
		return btnLayer;
	}
}
