/*
 * Builds a header bar as wide as the screen, with optional left and right tap areas, a white
 * title, a hidden icon slot and a hidden divider image along the bottom. Both tap areas share the
 * one click listener passed in, so that listener must tell them apart, for example through
 * getLeftButtonId. The left area stays hidden until showLeftButton gives it a two-state background
 * and drops the title's left padding. setBottomImageVisible, setTitleSize and setTitleAndColor
 * adjust the rest after construction.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class TitleBarView extends RelativeLayout {
	private OnClickListener clickListener;
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	private ImageView bottomImage;
	private ImageView icon;

	public TitleBarView(Context context, OnClickListener listener) {
		super(context);
		clickListener = listener;
		// The width is fixed to the screen width instead of matching the parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ActionView.getScreenWidth(), LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		leftButton = new MiTextView(getContext());
		// Starts as GONE; showLeftButton is the only place in this class that reveals it.
		leftButton.setVisibility(View.GONE);
		leftButton.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ActionView.scaleToDevice(66), LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(leftButton, layoutParams);
		
		rightButton = new MiTextView(getContext());
		// Unlike the left area, this one is visible from the start, but it gets no background or
		// text here.
		rightButton.setOnClickListener(clickListener);
		layoutParams = new RelativeLayout.LayoutParams(
				ActionView.scaleToDevice(66), LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(rightButton, layoutParams);

		titleText = new MiTextView(getContext());
		// A left padding of 20 applies while the left area is hidden; showLeftButton sets it back
		// to zero.
		titleText.setPadding(ActionView.scaleToDevice(20), 0, 0, 0);
		titleText.setTextSize(ActionView.pxToSp(26));
		titleText.setText("");
		titleText.setTextColor(0xFFFFFFFF);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchors the title to the right of the view whose id equals leftButton's hashCode, the
		// same value getLeftButtonId returns.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, leftButton.hashCode());
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(titleText, layoutParams);

		icon = new ImageView(getContext());
		icon.setVisibility(View.GONE);
		layoutParams = new RelativeLayout.LayoutParams(
				ActionView.scaleForDensity(192), ActionView.scaleForDensity(40));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, leftButton.hashCode());
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(icon, layoutParams);
		
		bottomImage = new ImageView(getContext());
		bottomImage.setVisibility(View.GONE);
		bottomImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1331753731));
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The top margin of 10 is in raw pixels, unlike the scaled side margins.
		layoutParams.setMargins(ActionView.scaleToDevice(20), 10, ActionView.scaleToDevice(20), 0);
		addView(bottomImage, layoutParams);
	}

	public int getLeftButtonId() {
		// Returns the hashCode rather than getId(), matching the value used as the anchor in the
		// layout rules.
		return leftButton.hashCode();
	}

	public void setTitleSize(int dp) {
		// The value goes through pxToSp like every other text size here, so despite the parameter
		// name it is treated as a pixel size.
		titleText.setTextSize(ActionView.pxToSp(dp));
	}

	@SuppressWarnings("deprecation")
	public void showLeftButton(int resNormal, int resClick) {
		leftButton.setVisibility(View.VISIBLE);
		// Removes the 20-unit left padding that initViews gave the title, once the left area
		// becomes visible.
		titleText.setPadding(0, 0, 0, 0);
		leftButton.setBackgroundDrawable(CryptoUtils.createStateDrawable2(resNormal, resClick));
	}

	public void setBottomImageVisible(boolean visible) {
		bottomImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitleAndColor(int strId, int color) {
		// The text is looked up by string id through ResourceManager, and the colour replaces the
		// default white.
		titleText.setText(ResourceManager.getInstance().getString(strId));
		titleText.setTextColor(color);
	}
}
