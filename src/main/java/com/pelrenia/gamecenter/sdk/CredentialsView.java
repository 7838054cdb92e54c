/*
 * Builds a vertical form of two labelled text inputs and a submit button, all created once by
 * initViews during construction. Each input sits in its own RelativeLayout row and fills it, with
 * a label laid over its left side; the input's left padding keeps typed text clear of that label.
 * The submit button reports clicks to the listener given to the constructor, so a caller sharing
 * one listener identifies it by comparing the clicked view's id with getSubmitButtonId. Entered
 * text is read back on demand through getAccount and getPassword.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.EditTextField;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

/**
 * 包含两个输入框和一个提交按钮的界面。
 * 
 */
public class CredentialsView extends LinearLayout {
	

	/**
	 * These three controls are created in initViews, which the constructor calls, so they are set
	 * before any getter can run.
	 */
	private EditTextField accountInput;
	private EditTextField passwordInput;
	private HyButton submitButton;
	private OnClickListener clickListener;
	private OnFocusChangeListener focusListener; 
	
	/**
	 * Both listeners are stored before initViews runs because initViews reads clickListener to
	 * wire the submit button; reversing the order would build the button with a null listener.
	 */
	public CredentialsView(Context context, OnClickListener listener, OnFocusChangeListener focusListener) {
		super(context);
		this.clickListener = listener;
		this.focusListener =focusListener;
		setOrientation(LinearLayout.VERTICAL);
		
		setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT));
		
		initViews();
	}
	
	private void initViews() {
		RelativeLayout accountLayout = new RelativeLayout(getContext());
		// Each row gets full width and 30-unit margins on the left, top and right, passed through
		// BaseActionView.toPixels, so rows stack with a gap above each one and none below.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, BaseActionView.toPixels(85));
		params.setMargins(
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(30),
				0);
		
		addView(accountLayout, params);
		
		//帐户名输入框
		accountInput = new EditTextField(getContext());
		accountInput.setHintTextColor(0xFFCCCCCC);//灰色字体
		accountInput.setTextColor(0xFF333333);//输入的文字颜色
		accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		accountInput.setTextSize(16);
		// The hint and background are looked up in ResourceManager by numeric key; the password
		// input below reuses the same background key.
		accountInput.setHint(ResourceManager.getInstance().getString(-1382157487));
		
		Drawable drawable = ResourceManager.getInstance().getDrawable(980036377);
		
		accountInput.setBackgroundDrawable(drawable);
		// The 130-unit left padding reserves room for the label placed over this input's left
		// edge; the password input uses 160 for its own label.
		accountInput.setPadding(BaseActionView.toPixels(130), 0, BaseActionView.toPixels(20), 0);
		
		RelativeLayout.LayoutParams itemParams = 
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, BaseActionView.toPixels(95));
		accountLayout.addView(accountInput, itemParams);
		
		// add label for account input
		{
			HyTextView accountInputLabel = new HyTextView(getContext());
			accountInputLabel.setTextSize(16);
			accountInputLabel.setLocalizedText(-1510776523);
			accountInputLabel.setTextColor(0xFF333333);
			RelativeLayout.LayoutParams labelParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The label is pinned to the row's left edge and centred vertically, 20 units in,
			// inside the space the input's left padding leaves free.
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
			labelParams.leftMargin = BaseActionView.toPixels(20);
			
			accountLayout.addView(accountInputLabel, labelParams);
		}//end of 帐户名文字提醒
		
		//密码输入框
		RelativeLayout passwordLayout = new RelativeLayout(getContext());
		
		android.widget.LinearLayout.LayoutParams passwordParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
				BaseActionView.toPixels(85)
				);
		passwordParams.setMargins(
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(30),
				0);
		addView(passwordLayout, passwordParams);
		{
			passwordInput = new EditTextField(getContext());
			passwordInput.setHintTextColor(0xFFCCCCCC);//灰色
			passwordInput.setTextColor(0xFF333333);//黑色
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setTextSize(16);
			passwordInput.setHint(ResourceManager.getInstance().getString(-1742126426));
			
			
			drawable = ResourceManager.getInstance().getDrawable(980036377);
			
			passwordInput.setBackgroundDrawable(drawable);
			passwordInput.setPadding(BaseActionView.toPixels(160), 0, BaseActionView.toPixels(20), 0);

			
			itemParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, BaseActionView.toPixels(95));
			passwordLayout.addView(passwordInput, itemParams);
			
		}
		
		// add label for password input
		{
			
			HyTextView passwordInputLabel = new HyTextView(getContext());
			passwordInputLabel.setTextSize(16);
			passwordInputLabel.setLocalizedText(-1741895632);
			passwordInputLabel.setTextColor(0xFF333333);
			RelativeLayout.LayoutParams labelParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.BELOW, accountLayout.getId());
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
			labelParams.leftMargin = BaseActionView.toPixels(20);

			passwordLayout.addView(passwordInputLabel, labelParams);
			
		}
		
		//提交按钮
		submitButton = new HyButton(getContext(), clickListener);
		// The button receives clickListener when it is built, so its clicks reach the caller's
		// listener, which matches it through getSubmitButtonId.
		submitButton.setTextColor(0xFFFFFFFF);
		submitButton.setLocalizedText(729542621);
		
		// Three drawable keys are combined into one state background; PhoneVerifyView's confirm
		// button uses the same three keys.
		Drawable loginBtnDrawable = StateDrawables.createTriStateDrawable(2108201599, 88516552, -24152792);

		submitButton.setBackgroundDrawable(loginBtnDrawable);
		
		android.widget.LinearLayout.LayoutParams loginParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, BaseActionView.toPixels(98));
		// A 40-unit top margin and a 25-unit bottom margin separate the button from the password
		// row and from the form's bottom edge.
		loginParams.setMargins(BaseActionView.toPixels(30),
				BaseActionView.toPixels(40),
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(25));
		
		addView(submitButton, loginParams);
		
	}
	
	public String getAccount() {
		// Reads the live field text on each call; nothing is cached, so the result reflects edits
		// up to the moment of the call.
		return accountInput.getText().toString();
	}
	
	public String getPassword() {
		return passwordInput.getText().toString();
	}
	
	public int getSubmitButtonId() {
		// Returns the id HyButton carries, which the caller compares with the clicked view's id
		// inside the shared listener.
		return submitButton.getId();
	}

}
