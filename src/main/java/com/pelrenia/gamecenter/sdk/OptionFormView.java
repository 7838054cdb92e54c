/*
 * Builds, in code, a vertical form with a title, two labeled single-line inputs with a confirm
 * button beside the second, and a bottom row of one or two action buttons. The constructor stores
 * the listeners and the mode flag before calling buildViews, which reads them, so that order must
 * be kept. Every button gets the same click listener, and the id getters let a shared handler tell
 * the buttons apart. The text getters read the inputs when called. The bottom row's shape is fixed
 * at construction by singleButtonMode and never rebuilt.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.EditTextField;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

public class OptionFormView extends LinearLayout {
	private View.OnClickListener clickListener;
	private View.OnFocusChangeListener focusListener;
	private EditTextField firstInput;
	private EditTextField secondInput;
	private HyButton confirmButton;
	private HyButton leftButton;
	private HyButton rightButton;
	/**
	 * Set once in the constructor and read only by buildViews. It decides whether rightButton is
	 * created at all. The false default is always overwritten before it is read.
	 */
	private Boolean singleButtonMode = false;
	
	
	/**
	 * singleMode is unboxed by the if in buildViews, so null would throw there. true gives one
	 * full-width bottom button, false gives a left and a right button.
	 */
	public OptionFormView(Context context, View.OnClickListener listener, View.OnFocusChangeListener fListener, Boolean singleMode) {
		super(context);
		clickListener = listener;
		focusListener = fListener;
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Must be assigned before buildViews runs, because that method branches on it.
		singleButtonMode = singleMode;
		buildViews();
	}
	
	private void buildViews() {
		// title
		RelativeLayout titleTextLayout = new RelativeLayout(getContext());
		// Sizes throughout go through BaseActionView.toPixels. The title strip is a fixed 70 high,
		// inset 30 on each side.
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(70));
		titleParams.setMargins(BaseActionView.toPixels(30),
				0,
				BaseActionView.toPixels(30),
				0);
		addView(titleTextLayout, titleParams);
		HyTextView titleText = new HyTextView(getContext());
		titleText.setTextSize(14); // sp
		titleText.setLocalizedText(1567685365);
		titleText.setTextColor(Color.rgb(0xFF, 0x72, 0x00));
		titleText.setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleTextLayout.addView(titleText, textParams);
		
		// first input row
		RelativeLayout firstRowLayout = new RelativeLayout(getContext());
		LayoutParams firstRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(85));
		firstRowParams.setMargins(BaseActionView.toPixels(25),
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(22),
				0);
		addView(firstRowLayout, firstRowParams);
		firstInput = new EditTextField(getContext());
		firstInput.setHintTextColor(Color.LTGRAY);
		firstInput.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		firstInput.setEnabled(true);
		firstInput.setFocusable(true);
		firstInput.setSingleLine(true);
		firstInput.setMaxLines(1);
		firstInput.setTextSize(16);//sp
		firstInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
		// The wide left padding keeps typed text clear of firstLabel. The label is added to the
		// same RelativeLayout after the input, so it is drawn on top of the input's left edge, 20
		// in.
		firstInput.setPadding(BaseActionView.toPixels(130), 0, BaseActionView.toPixels(20), 0);
		RelativeLayout.LayoutParams firstInputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				BaseActionView.toPixels(95));
		firstRowLayout.addView(firstInput, firstInputParams);
		
		HyTextView firstLabel = new HyTextView(getContext());
		firstLabel.setTextSize(16); // sp
		firstLabel.setLocalizedText(106642798);
		firstLabel.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		RelativeLayout.LayoutParams firstLabelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_LEFT plus CENTER_VERTICAL puts the label inside the input's padded area,
		// vertically centred in the row.
		firstLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		firstLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		firstLabelParams.leftMargin = BaseActionView.toPixels(20);
		firstRowLayout.addView(firstLabel, firstLabelParams);
		
		// second input row with confirm button
		RelativeLayout secondRowLayout = new RelativeLayout(getContext());
		LayoutParams secondRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(85));
		secondRowParams.setMargins(BaseActionView.toPixels(30),
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(30),
				0);
		addView(secondRowLayout, secondRowParams);
		
		secondInput = new EditTextField(getContext());
		secondInput.setHintTextColor(Color.LTGRAY);
		secondInput.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		secondInput.setEnabled(true);
		secondInput.setFocusable(true);
		secondInput.setSingleLine(true);
		secondInput.setMaxLines(1);
		secondInput.setTextSize(16);//sp
		secondInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2127628466));
		secondInput.setPadding(BaseActionView.toPixels(130), 0, BaseActionView.toPixels(20), 0);
		// A fixed width of 300, not MATCH_PARENT, leaves the right side of the row free for
		// confirmButton, which is aligned to the parent's right. The input has no alignment rule,
		// so it sits at the left.
		RelativeLayout.LayoutParams secondInputParams = new RelativeLayout.LayoutParams(
				BaseActionView.toPixels(300),
				BaseActionView.toPixels(95));
		secondRowLayout.addView(secondInput, secondInputParams);
		
		HyTextView secondLabel = new HyTextView(getContext());
		secondLabel.setTextSize(16); // sp
		secondLabel.setLocalizedText(552567418);
		secondLabel.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		RelativeLayout.LayoutParams secondLabelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		secondLabelParams.addRule(RelativeLayout.BELOW, firstRowLayout.getId());
		secondLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		secondLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		secondLabelParams.leftMargin = BaseActionView.toPixels(20);
		secondRowLayout.addView(secondLabel, secondLabelParams);
		
		// Shares clickListener with the bottom buttons, and getConfirmButtonId is what separates
		// its clicks from theirs.
		confirmButton = new HyButton(getContext(), clickListener);
		confirmButton.setTextColor(Color.BLACK);
		confirmButton.setLocalizedText(-938376659);
		confirmButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(
				-855099108, -855109781, 315528115));
		RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(
				BaseActionView.toPixels(220),
				BaseActionView.toPixels(88));
		confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		secondRowLayout.addView(confirmButton, confirmButtonParams);
		
		// bottom buttons
		LinearLayout buttonLayout = new LinearLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(98));
		layoutParams.setMargins(BaseActionView.toPixels(30),
				BaseActionView.toPixels(45),
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(25));
		addView(buttonLayout, layoutParams);
		// Both branches build leftButton with the same text, so callers can rely on
		// getLeftButtonId in either mode. Only the background drawables differ.
		if (singleButtonMode) {
			leftButton = new HyButton(getContext(), clickListener);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setLocalizedText(729542621);
			leftButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(
					2108201599, 88516552, -24152792));
			LinearLayout.LayoutParams centerButtonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, BaseActionView.toPixels(98), 1);
			centerButtonParams.rightMargin = BaseActionView.toPixels(10);
			centerButtonParams.leftMargin = BaseActionView.toPixels(10);
			buttonLayout.addView(leftButton, centerButtonParams);
		} else {
			leftButton = new HyButton(getContext(), clickListener);
			leftButton.setTextColor(Color.WHITE);
			leftButton.setLocalizedText(729542621);
			leftButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(
					-2078485169, -274708346, -1190928794));
			// Both bottom buttons use MATCH_PARENT width with weight 1, and LinearLayout shares
			// the overflow equally between them. For example, in a 600-wide row each is measured
			// at 600 plus a 10 margin, giving -620 spare. Each loses 310, leaving 290 plus its
			// margin, which is half the row.
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, BaseActionView.toPixels(98), 1);
			// This rightMargin and the right button's leftMargin of 10 together make a 20-unit gap
			// between the two buttons.
			leftParams.rightMargin = BaseActionView.toPixels(10);
			buttonLayout.addView(leftButton, leftParams);
			
			// rightButton is created only in this branch, so in single-button mode it stays null.
			rightButton = new HyButton(getContext(), clickListener);
			rightButton.setTextColor(Color.BLACK);
			rightButton.setLocalizedText(2108406146);
			rightButton.setBackgroundDrawable(StateDrawables.createStateDrawable(
					-738268523, -738599386));
			LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, BaseActionView.toPixels(98), 1);
			rightButtonParams.leftMargin = BaseActionView.toPixels(10);
			buttonLayout.addView(rightButton, rightButtonParams);
		}
	}
	
	public String getFirstInputText() {
		// Reads the live field content on each call. Nothing is cached or trimmed.
		return firstInput.getText().toString();
	}
	
	public void setConfirmEnabled(Boolean enable) {
		// The Boolean is unboxed here, so null throws a NullPointerException instead of disabling
		// the button.
		if (enable) {
			confirmButton.setEnabled(true);
		}else {
			confirmButton.setEnabled(false);
		}
	}
	
	public void setConfirmText(String text) {
		// Replaces the localized text set in buildViews. Nothing here restores it, so the new text
		// stays until the next call.
		confirmButton.setText(text);;
	}
	
	public String getSecondInputText() {
		return secondInput.getText().toString();
	}
	
	public int getRightButtonId() {
		// Only usable in two-button mode. With singleButtonMode true, rightButton was never
		// created and this call throws a NullPointerException.
		return rightButton.getId();
	}
	
	public int getLeftButtonId() {
		// leftButton is built in both branches of buildViews, so this works in either mode.
		return leftButton.getId();
	}
	
	public int getConfirmButtonId() {
		return confirmButton.getId();
	}
}
