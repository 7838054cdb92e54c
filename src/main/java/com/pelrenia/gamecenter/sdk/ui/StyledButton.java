/*
 * Clickable button whose id is its hashCode. It shows a default label from ResourceManager on a
 * state-dependent background from StateDrawables and forwards clicks to the given listener.
 * setLabel replaces the text with another resource string.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.Button;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public class StyledButton extends Button {
	private static final LightingColorFilter whiteFilter;

	public StyledButton(Context context, View.OnClickListener listener) {
		super(context);

		setClickable(true);
		setEnabled(true);
		setId(hashCode());

		setTextSize(16.0F);
		setTextColor(-16777216);

		setText(ResourceManager.getInstance().getString(-787089729));

		setBackgroundDrawable(StateDrawables.createStateDrawable(-1378810616,
				455952273));

		setOnClickListener(listener);
	}

	/**
	 * Takes a ResourceManager string id, the same kind as the default label set in the
	 * constructor.
	 */
	public void setLabel(int resId) {
		setText(ResourceManager.getInstance().getString(resId));
	}

	static {
		whiteFilter = new LightingColorFilter(-1, 255);
	}
}
