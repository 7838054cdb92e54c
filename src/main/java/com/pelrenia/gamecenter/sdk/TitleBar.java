/*
 * Builds a title row as wide as the screen, holding a left label that starts hidden, a right
 * label, a white title, a hidden icon and a hidden bottom image. Both labels send their clicks to
 * the listener passed in. Callers reveal the left label with setLeftBackground, toggle the bottom
 * image with setBottomImageVisible and set the heading with setTitle.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.LabelView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

public class TitleBar extends RelativeLayout {
	
	private View.OnClickListener clickListener;
	
	private TextView rightText;
	private TextView leftText;
	private TextView titleText;
	private ImageView bottomImage;
	private ImageView iconImage;
	
	public TitleBar(Context context,OnClickListener clickListener) {
		super(context);
		this.clickListener = clickListener;
		// The width is the full screen width from ActionView rather than the parent's width, and
		// the height matches the parent.
		setLayoutParams(new LayoutParams(ActionView.getScreenWidth(), LayoutParams.MATCH_PARENT));
		initViews();
	}

	private void initViews() {
		
		leftText = new LabelView(getContext());
		leftText.setVisibility(View.GONE);
		leftText.setOnClickListener(clickListener);
		// Both side labels are scaleToDevice(66) wide and fill the bar's height, which gives each
		// one a full-height touch area.
		LayoutParams leftTextParams = new LayoutParams(ActionView.scaleToDevice(66),LayoutParams.MATCH_PARENT);
		leftTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(leftText, leftTextParams);
		
		rightText = new LabelView(getContext());
		rightText.setOnClickListener(clickListener);
		LayoutParams rightTextParams = new LayoutParams(ActionView.scaleToDevice(66),LayoutParams.MATCH_PARENT);
		rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(rightText, rightTextParams);
		
		titleText = new LabelView(getContext());
		// This left padding applies while the left label is hidden; setLeftBackground sets it to 0
		// once the label appears.
		titleText.setPadding(ActionView.scaleToDevice(20), 0, 0, 0);
		titleText.setTextSize(ActionView.pxToSp(26));
		titleText.setText("");
		titleText.setTextColor(0xffffffff);
		LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The title and the icon both anchor to the right of leftText by its hashCode, the same
		// value that getLeftTextId returns.
		titleTextParams.addRule(RIGHT_OF,leftText.hashCode());
		titleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(titleText, titleTextParams);
		
		iconImage = new ImageView(getContext());
		iconImage.setVisibility(View.GONE);
		LayoutParams iconImageParams = new LayoutParams(ActionView.scaleForDensity(192), ActionView.scaleForDensity(40));
		iconImageParams.addRule(RIGHT_OF,leftText.hashCode());
		iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(iconImage,iconImageParams);
		
		bottomImage = new ImageView(getContext());
		bottomImage.setVisibility(View.GONE);
		bottomImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1331753731));
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
		// The side margins are scaled for the device, but the top margin of 10 is in raw pixels.
		indicatorParams.setMargins(ActionView.scaleToDevice(20), 10, ActionView.scaleToDevice(20), 0);
		addView(bottomImage,indicatorParams);
	}
	
	public int getLeftTextId() {
		return leftText.hashCode();
	}
	
	/**
	 * GONE when hidden, so the image takes no space in the bar.
	 */
	public void setBottomImageVisible(boolean visible) {
		if(visible) {
			bottomImage.setVisibility(View.VISIBLE);
		} else {
			bottomImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the left label with a StateDrawables background built from the two colors and drops
	 * the title's left padding, since the label now takes that space.
	 */
	public void setLeftBackground(int normalColor,int pressedColor) {
		leftText.setVisibility(View.VISIBLE);
		titleText.setPadding(0, 0, 0, 0);
		leftText.setBackgroundDrawable(StateDrawables.createStateDrawable(normalColor,pressedColor));
	}
	
	/**
	 * resId is turned into text through ResourceManager, and color is an ARGB int like the default
	 * 0xffffffff.
	 */
	public void setTitle(int resId,int color) {
		titleText.setText(ResourceManager.getInstance().getString(resId));
		titleText.setTextColor(color);
	}
}
