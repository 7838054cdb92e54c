/*
 * Builds a full-screen account screen in the same frame as the loading view: an HTML-capable title
 * at the top, a full-width button at the bottom, and a centred vertical panel holding a fixed
 * localized line with a changeable subtitle below it. Text is filled in after construction through
 * setHtmlTitle and setSubtitle, which rely on the views created by initViews. The constructor
 * guarantees those views exist. getButtonId exposes the button's hashCode-based id for a shared
 * click listener.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class AccountInfoView extends RelativeLayout {
	private MiTextView titleView;
	private MiTextView subtitleView;
	private MiButton switchButton;
	private OnClickListener listener;

	public AccountInfoView(Context context, OnClickListener l) {
		super(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
		setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
		listener = l;
		// listener is assigned first so the button created in initViews receives it.
		initViews();
	}

	public int getButtonId() {
		return switchButton.getId();
	}

	public void setSubtitle(String text) {
		// Sets plain text only, with no HTML parsing, and replaces the localized default set in
		// initViews.
		subtitleView.setText(text);
	}

	/**
	 * Each call appends another set of children and rebinds the fields; only the constructor calls
	 * it here.
	 */
	public void initViews() {
		titleView = new MiTextView(getContext());
		titleView.setTextSize(ActionView.pxToSp(50));
		titleView.setTextColor(0xFF333333);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, ActionView.scaleForDensity(40), 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(titleView, layoutParams);

		switchButton = new MiButton(getContext(), listener);
		// hashCode stands in for a resource id, giving each instance a distinct button id that
		// getButtonId returns.
		switchButton.setId(switchButton.hashCode());
		// The label comes from a localized string id rather than a literal.
		switchButton.setLocalizedText(504661829);
		switchButton.setTextColor(0xFFffffff);
		switchButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599,
				88516552, -24152792));
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ActionView.scaleForDensity(98));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(ActionView.scaleForDensity(20), 0, ActionView.scaleForDensity(20), ActionView.scaleForDensity(40));
		addView(switchButton, layoutParams);
		
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Side margins of 30 keep long centred text away from the screen edges.
		layoutParams.setMargins(ActionView.scaleForDensity(30), 0, ActionView.scaleForDensity(30), 0);
		addView(panel, layoutParams);
		
		MiTextView textView = new MiTextView(getContext());
		textView.setTextSize(ActionView.pxToSp(50));
		textView.setTextColor(0xFF333333);
		textView.setLocalizedText(-1804743482);
		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_HORIZONTAL centres each line across the vertical panel, since the panel's own
		// gravity centres only vertically.
		linearParam.gravity = Gravity.CENTER_HORIZONTAL;
		panel.addView(textView, linearParam);
		
		subtitleView = new MiTextView(getContext());
		subtitleView.setTextSize(ActionView.pxToSp(50));
		subtitleView.setTextColor(0xFF333333);
		subtitleView.setLocalizedText(-1800809714);
		linearParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParam.gravity = Gravity.CENTER_HORIZONTAL;
		// A gap of 50 separates the subtitle from the fixed line above it.
		linearParam.topMargin = ActionView.scaleForDensity(50);
		panel.addView(subtitleView, linearParam);
	}

	public void setHtmlTitle(String text) {
		// HTML markup in text is rendered, so parts of the title can be styled.
		titleView.setText(Html.fromHtml(text));
	}
}
