/*
 * Button with the SDK's look: 16-size black text, a state background from StateDrawables, an id
 * taken from its hash code, and text that can be loaded by resource key.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.widget.Button;

import com.pelrenia.gamecenter.sdk.ResourceManager;

/**
 * @class Button
 * @remark compare with normal Button, this one have press highlight.
 * 
 */
public class HyButton extends Button {

	private static final LightingColorFilter highlightFilter = new LightingColorFilter(
			0xFFFFFFFF, 0x000000FF);

	public HyButton(Context context, OnClickListener click) {
		super(context);

		setClickable(true);
		setEnabled(true);
		setId(hashCode());
		setTextSize(16);
		setTextColor(Color.BLACK);
		setText("");
		// The first drawable shows normally and the second while the button is pressed or focused.
		setBackgroundDrawable(StateDrawables.createStateDrawable(-1378810616,
				455952273));
		setOnClickListener(click);
	}

	public void setLocalizedText(int key) {
		setText(ResourceManager.getInstance().getString(key));
	}
}
