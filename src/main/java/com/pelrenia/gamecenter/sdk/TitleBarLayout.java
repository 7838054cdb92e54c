/*
 * Builds a title bar in code. It holds a hidden back button on the left, a right button, title
 * text and an optional icon next to the back button, and a hidden bottom image. Both buttons share
 * the click listener passed in. Callers reveal parts afterwards through showBackButton,
 * setBottomImageVisible and setTitle.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

public class TitleBarLayout extends RelativeLayout {

	private TextView titleText;
	private ImageView iconImage;
	private ImageView bottomImage;
	private TextView backButton;
	private TextView rightButton;
	private View.OnClickListener clickListener;

	public TitleBarLayout(Context context, View.OnClickListener onClickListener) {
		super(context);
		clickListener = onClickListener;
		// Width is the full screen width from BaseActionView, not the parent's width.
		setLayoutParams(new RelativeLayout.LayoutParams(BaseActionView.getScreenWidth(), LayoutParams.MATCH_PARENT));
		initViews();
	}

	private void initViews() {
		backButton = new HyTextView(getContext());
		backButton.setVisibility(TextView.GONE);
		// Back and right buttons report to the same listener, so the handler must tell them apart,
		// for example through getBackButtonId.
		backButton.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(BaseActionView.dpToPx(66), LayoutParams.MATCH_PARENT);
		backParams.addRule(ALIGN_PARENT_LEFT);
		backParams.addRule(CENTER_VERTICAL);
		this.addView(backButton, backParams);

		rightButton = new HyTextView(getContext());
		rightButton.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(BaseActionView.dpToPx(66), LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		this.addView(rightButton, rightParams);

		titleText = new HyTextView(getContext());
		// The 20 dp left padding keeps the title off the edge while the back button is gone;
		// showBackButton removes it.
		titleText.setPadding(BaseActionView.dpToPx(20), 0, 0, 0);
		titleText.setTextSize(BaseActionView.dimenToPx(26));
		titleText.setText("");
		titleText.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Title and icon are both anchored to the right of the view whose id equals the back
		// button's hashCode.
		titleParams.addRule(RIGHT_OF, backButton.hashCode());
		titleParams.addRule(CENTER_VERTICAL);
		this.addView(titleText, titleParams);

		iconImage = new ImageView(getContext());
		iconImage.setVisibility(ImageView.GONE);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(BaseActionView.toPixels(192), BaseActionView.toPixels(40));
		iconParams.addRule(RIGHT_OF, backButton.hashCode());
		iconParams.addRule(CENTER_VERTICAL);
		this.addView(iconImage, iconParams);

		bottomImage = new ImageView(getContext());
		bottomImage.setVisibility(ImageView.GONE);
		bottomImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1331753731));
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(ALIGN_PARENT_BOTTOM);
		// Side margins are converted from dp, but the top margin of 10 is in raw pixels.
		imageParams.setMargins(BaseActionView.dpToPx(20), 10, BaseActionView.dpToPx(20), 0);
		this.addView(bottomImage, imageParams);
	}

	public int getBackButtonId() {
		// Returns the same hashCode used as the RIGHT_OF anchor for the title and icon.
		return this.backButton.hashCode();
	}

	public void setTitleSize(int dp) {
		titleText.setTextSize(BaseActionView.dimenToPx(dp));

	}

	public void showBackButton(int normal, int pressed) {
		backButton.setVisibility(TextView.VISIBLE);
		// Padding is dropped because the visible back button now fills the left side.
		titleText.setPadding(0, 0, 0, 0);
		backButton.setBackgroundDrawable(StateDrawables.createStateDrawable(normal, pressed));
	}

	public void setBottomImageVisible(boolean isVisible) {
		if (isVisible)
			bottomImage.setVisibility(ImageView.VISIBLE);
		else
			bottomImage.setVisibility(ImageView.GONE);
	}

	public void setTitle(int title, int color) {
		// title is a key resolved through ResourceManager, and color is an ARGB int such as
		// 0xFFFFFFFF.
		titleText.setText(ResourceManager.getInstance().getString(title));
		titleText.setTextColor(color);
	}
}
