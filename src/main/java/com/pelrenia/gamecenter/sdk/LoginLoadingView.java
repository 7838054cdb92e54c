/*
 * Builds a full-screen waiting screen for sign-in: a title pinned to the top centre, a spinner
 * with fixed "logging in" text in the middle, and a full-width button along the bottom. The
 * constructor stores the click listener before it builds the children, so the button receives it.
 * Callers use getButtonId to recognise that button inside a shared listener.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class LoginLoadingView extends RelativeLayout {
	private MiTextView titleView;
	private MiButton switchButton;
	private OnClickListener listener;

	public LoginLoadingView(Context context, OnClickListener l) {
		super(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
		setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
		listener = l;
		// initViews must run after listener is assigned, because the button is built with whatever
		// listener holds at that moment; called earlier, it would get null.
		initViews();
	}

	public int getButtonId() {
		// The id is the button's own hashCode, assigned in initViews; there is no fixed resource
		// id for this button.
		return switchButton.getId();
	}

	public void setHtmlText(String text) {
		// Parses the string as HTML so callers can style parts of the title, for example bolding a
		// name; plain text is shown as it is.
		titleView.setText(Html.fromHtml(text));
	}

	/**
	 * Each call adds another full set of children and repoints the fields at the new ones; the
	 * constructor already makes the one call needed.
	 */
	public void initViews() {
		titleView = new MiTextView(getContext());
		titleView.setTextSize(ActionView.pxToSp(50));
		titleView.setTextColor(0xFF333333);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, ActionView.scaleToDevice(40), 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(titleView, layoutParams);

		switchButton = new MiButton(getContext(), listener);
		// Using hashCode as the id gives each instance its own button id without a resource, and
		// getButtonId exposes it for click dispatch.
		switchButton.setId(switchButton.hashCode());
		switchButton.setText("切换帐号");
		switchButton.setTextColor(0xFFffffff);
		switchButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599,
				88516552, -24152792));
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ActionView.scaleForDensity(98));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(ActionView.scaleToDevice(20), 0, ActionView.scaleToDevice(20), ActionView.scaleToDevice(40));
		addView(switchButton, layoutParams);
		
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT keeps the spinner and text centred on their own; the panel is not
		// anchored to the title or the button.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(panel, layoutParams);
		
		ProgressBar bar = new ProgressBar(getContext());
		panel.addView(bar, new LinearLayout.LayoutParams(ActionView.scaleToDevice(35), ActionView.scaleToDevice(35)));
		
		TextView textView = new MiTextView(getContext());
		textView.setTextSize(ActionView.pxToSp(50));
		textView.setTextColor(0xFF333333);
		textView.setText("正在登录......");
		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left margin separates the label from the 35-unit spinner.
		linearParam.setMargins(ActionView.scaleToDevice(15), 0, 0, 0);
		panel.addView(textView, linearParam);
	}
}
