/*
 * Builds the phone-verification form: a hint line that embeds the phone number taken from the
 * supplied Intent, a row holding the phone input, its label and a send button, and a confirm
 * button below. Both buttons report to the one click listener passed in, and the caller tells them
 * apart with getSendButtonId and getConfirmButtonId. The caller can enable, disable or relabel the
 * send button through setButtonEnabled and setButtonText, and reads the typed number with
 * getPhone.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.EditTextField;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

/**
 * 手机验证用的页面，有一段提示文字、一个输入框和发送按钮，下面还有一个提交按钮。
 * 
 */
public class PhoneVerifyView extends LinearLayout {
	
	
	private EditTextField phoneInput;
	private HyButton confirmButton;
	private HyButton sendButton;
	private OnClickListener clickListener;
	private OnFocusChangeListener focusListener;
    /**
     * Read once, while initViews builds the hint, for its "phone" extra; it must be non-null
     * because initViews dereferences it.
     */
    private Intent intent;

    /**
     * The fields are assigned before initViews because it reads intent and clickListener;
     * otherwise the hint lookup would throw and the buttons would get a null listener.
     */
    public PhoneVerifyView(Context context, OnClickListener listener, OnFocusChangeListener focusChangeListener, Intent intent) {
		
		super(context);
        this.intent = intent;
		this.clickListener = listener;
		this.focusListener = focusChangeListener;
		setOrientation(LinearLayout.VERTICAL);
		
		setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT)
		);
		
		initViews();
	}
	
	private void initViews() {
		RelativeLayout.LayoutParams params;
		{
			RelativeLayout hintLayout = new RelativeLayout(getContext());
			android.widget.LinearLayout.LayoutParams hintLayoutParams = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					BaseActionView.toPixels(60));
			hintLayoutParams.setMargins(BaseActionView.toPixels(30), 0, BaseActionView.toPixels(30), 0);
			addView(hintLayout, hintLayoutParams);

            HyTextView hintTextView = new HyTextView(getContext());
            hintTextView.setTextSize(12);
            int textColor = 0xFF333333;

            // getStringExtra returns null when the extra is absent, and String.format then prints
            // the text "null" wherever the format places this argument.
            String hisPhone = this.intent.getStringExtra("phone");

            // The localized string is used as a java.util.Formatter pattern, with the phone number
            // as its only argument.
            String format = ResourceManager.getInstance().getString(-418868943);

            hintTextView.setText(String.format(format, hisPhone));

            hintTextView.setTextColor(textColor);
            hintTextView.setGravity(android.view.Gravity.LEFT);
            params = new android.widget.RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            hintLayout.addView(hintTextView, params);
        }

        //手机号输入部分
        {
            RelativeLayout phoneAreaLayout = new RelativeLayout(getContext());
            LayoutParams phoneParams = new LayoutParams(LayoutParams.FILL_PARENT, BaseActionView.toPixels(85));
            phoneParams.setMargins(
                    BaseActionView.toPixels(30), BaseActionView.toPixels(30), BaseActionView.toPixels(30), 0
            );

            addView(phoneAreaLayout, phoneParams);
            //手机号输入框。
            phoneInput = new EditTextField(getContext());
            phoneInput.setHintTextColor(0xFFCCCCCC);//灰色
            phoneInput.setTextColor(0xFF333333);//黑色
            phoneInput.setEnabled(true);
            phoneInput.setFocusable(true);
            phoneInput.setSingleLine(true);
            phoneInput.setMaxLines(1);
            phoneInput.setTextSize(16);
            // The background key differs from the one the credentials inputs use; the 130-unit
            // left padding leaves room for the label laid over the input's left edge.
            phoneInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2127628466));
            phoneInput.setPadding(BaseActionView.toPixels(130),
                    0,
                    BaseActionView.toPixels(20),
                    0);

            // The input takes a fixed 300-unit width rather than the whole row, while the send
            // button is pinned to the row's right edge.
            android.widget.RelativeLayout.LayoutParams params2 =
                    new android.widget.RelativeLayout.LayoutParams(BaseActionView.toPixels(300), BaseActionView.toPixels(95));

            phoneAreaLayout.addView(phoneInput,params2);

            //添加左侧文字标签
            {
                HyTextView textView = new HyTextView(getContext());
                textView.setTextSize(16);
                textView.setLocalizedText(552567418);
                textView.setTextColor(0xFF333333);
                android.widget.RelativeLayout.LayoutParams params2_1 = new android.widget.RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params2_1.addRule(RelativeLayout.CENTER_VERTICAL);
                params2_1.leftMargin = BaseActionView.toPixels(20);
                phoneAreaLayout.addView(textView, params2_1);
            }//end of 添加左侧文字标签

            //右侧发送按钮
            {
                // The send button shares clickListener with the confirm button; getSendButtonId is
                // what distinguishes it.
                sendButton = new HyButton(getContext(), clickListener);
                sendButton.setTextColor(0xFF000000);
                sendButton.setLocalizedText(134687136);

                // Tri-state background built from three keys, a different set from the confirm
                // button's.
                Drawable sendBtnDrawable = StateDrawables.createTriStateDrawable(-855099108, -855109781, 315528115);

                sendButton.setBackgroundDrawable(sendBtnDrawable);

                android.widget.RelativeLayout.LayoutParams params2_2 = new android.widget.RelativeLayout.LayoutParams(BaseActionView.toPixels(220), BaseActionView.toPixels(88));
                params2_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                phoneAreaLayout.addView(sendButton, params2_2);
            }

        }



		//底部提交按钮
		confirmButton = new HyButton(getContext(), clickListener);
		 confirmButton.setTextColor(0xFFFFFFFF);
		 confirmButton.setLocalizedText(729542621);

		Drawable loginBtnDrawable = StateDrawables.createTriStateDrawable(2108201599, 88516552, -24152792);

		confirmButton.setBackgroundDrawable(loginBtnDrawable);
		 
		 android.widget.LinearLayout.LayoutParams loginParams = new android.widget.LinearLayout.LayoutParams(
				 LayoutParams.FILL_PARENT, 
				 BaseActionView.toPixels(98)
				 );
		 // The 90-unit top margin is larger than the 40 the credentials form uses, leaving more
		 // room between the phone row and the button.
		 loginParams.setMargins(
				 BaseActionView.toPixels(30), 
				 BaseActionView.toPixels(90),
				 BaseActionView.toPixels(30), 
				 BaseActionView.toPixels(25));
		 
		 addView(confirmButton, loginParams);

	}
	
	
	public String getPhone() {
		// Reads the current input text on each call, with no trimming or validation.
		return phoneInput.getText().toString();
	}
	
	/**
	 * The Boolean argument is unboxed, so passing null throws a NullPointerException; true and
	 * false enable or disable only the send button.
	 */
	public void setButtonEnabled(Boolean isEnable) {
		if (isEnable) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}
	
	public void setButtonText(String text) {
		// Replaces the send button's label and leaves its enabled state as it was.
		sendButton.setText(text);
	}

	public int getConfirmButtonId() {
		return confirmButton.getId();
	}
	
	public int getSendButtonId() {
		return sendButton.getId();
	}

}
