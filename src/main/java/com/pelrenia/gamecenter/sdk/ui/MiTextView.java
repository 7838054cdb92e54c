/*
 * A TextView in two styles. The standard constructors give it 16sp grey text and an id from
 * hashCode. The listener constructor makes it clickable with black text and attaches the given
 * click listener. setLocalizedText fills it from ResourceManager by id.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public class MiTextView extends TextView {
	
	public MiTextView(Context context) {
		super(context);
		initStyle();
	}

	public MiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	public MiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyle();
	}

	/**
	 * initStyle reads this field while a constructor runs. Java runs field initializers right
	 * after the super call and before the constructor body, so the field already holds the grey
	 * value at that point.
	 */
	private int textColor = 0xff7f7f7f;

	public MiTextView(Context context, View.OnClickListener l) {
		super(context);
		setClickable(true);
		setEnabled(true);
		setId(hashCode());
		setTextSize(16);
		setTextColor(Color.BLACK);
		setText("");
		setOnClickListener(l);
	}
	
	private void initStyle() {
		setTextSize(16);
		setTextColor(textColor);
		setId(hashCode());
	}
	
	public void setLocalizedText(int resourceId) {
		String text = ResourceManager.getInstance().getString(resourceId);
		setText(text);
	}
	
}
