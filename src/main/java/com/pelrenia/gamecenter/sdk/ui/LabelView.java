/*
 * TextView preset to 16sp text in a fixed color, with its hashCode as id; setLabelText fills it
 * from a ResourceManager string id.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public class LabelView extends TextView {
	/**
	 * Applied only in setupStyle, so changing this field later does not recolor the view.
	 */
	private int textColor = -8421505;

	public LabelView(Context context) {
		super(context);
		setupStyle(context);
	}

	private void setupStyle(Context context) {
		setTextSize(16.0F);
		setTextColor(textColor);
		setId(hashCode());
	}

	public void setLabelText(int labelId) {
		setText(ResourceManager.getInstance().getString(labelId));
	}
}
