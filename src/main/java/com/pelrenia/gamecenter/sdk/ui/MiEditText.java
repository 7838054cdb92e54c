/*
 * An EditText whose every constructor gives it an id equal to its hashCode, so layouts built in
 * code can place other views relative to it by that id.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MiEditText extends EditText {

	public MiEditText(Context context) {
		super(context);
		initView();
	}

	public MiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		setId(hashCode());
	}
	
}
