/*
 * TextView with preset styling. The plain constructor gives grey 16-size text, while the click
 * constructor makes a clickable view with black text instead.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ResourceManager;

/**
 * TextView used to display informations with default style.
 * 
 * 
 * 
 */
public class HyTextView extends TextView {

	/**
	 * Field initializers run before the constructor body, so applyDefaultStyle already sees this
	 * color.
	 */
	private int textColor = 0xFF7F7F7F;

	public HyTextView(Context context) {
		super(context);
		applyDefaultStyle(context);
	}

	/**
	 * applyDefaultStyle is not called here, so this view does not get the grey color.
	 */
	public HyTextView(Context context, OnClickListener click) {
		super(context);

		setClickable(true);
		setEnabled(true);
		setId(hashCode());
		setTextSize(16);
		setTextColor(Color.BLACK);
		setText("");
		setOnClickListener(click);
	}

	private void applyDefaultStyle(Context context) {
		setTextSize(16);
		setTextColor(textColor);
		setId(hashCode());
	}

	public void setLocalizedText(int key) {
		setText(ResourceManager.getInstance().getString(key));
	}

}
