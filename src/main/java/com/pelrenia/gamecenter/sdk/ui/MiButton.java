/*
 * A Button subclass with two ways of being built. The code-only constructors make it clickable
 * with black 16sp text, a state drawable background and an id taken from hashCode. The XML
 * constructors keep the inflated attributes and only attach MiButtonTouchListener.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pelrenia.gamecenter.sdk.CryptoUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;

public class MiButton extends Button {
	
	public MiButton(Context context){
		 super(context);
		 setClickable(true);
		 setEnabled(true);
		 // hashCode serves as the view id so that RelativeLayout rules built in code can refer to
		 // this button.
		 setId(hashCode());
		 setTextSize(16);
		 setTextColor(Color.BLACK);
		 setText("");
		 setBackgroundDrawable(CryptoUtils.createStateDrawable2(-1378810616, 455952273));
	 }
	
	 public MiButton(Context context,View.OnClickListener l){
		 super(context);
		 setClickable(true);
		 setEnabled(true);
		 setId(hashCode());
		 setTextSize(16);
		 setTextColor(Color.BLACK);
		 setText("");
		 setBackgroundDrawable(CryptoUtils.createStateDrawable2(-1378810616, 455952273));
		 setOnClickListener(l);
	 }

	public MiButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchListener();
		
	}

	public MiButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchListener();
	}
	

	private void initTouchListener() {
		setOnTouchListener(new MiButtonTouchListener(this));
	}


	static final LightingColorFilter pressedFilter = new LightingColorFilter(
			0xffffffff, 0x000000ff);

	/**
	 * The text comes from the ResourceManager singleton by its resource id, not from Android
	 * resources.
	 */
	public void setLocalizedText(int resourceId) {
		String text = ResourceManager.getInstance().getString(resourceId);
		setText(text);
	}
	
}
