/*
 * Lays out, in code, a vertical form with a small title, two labeled single-line inputs with a
 * confirm button to the right of the second, and one full-width bottom button. The constructor
 * stores the listeners and calls buildViews once, and the views stay fixed after that. Both
 * buttons get the same click listener, so the id getters are what let a shared handler tell the
 * confirm and bottom buttons apart. There is no mode flag, so every field a getter uses is always
 * created.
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

public class SimpleFormView extends LinearLayout {
	private View.OnClickListener clickListener;
	private View.OnFocusChangeListener focusListener;
	private EditTextField firstInput;
	private EditTextField secondInput;
	private HyButton confirmButton;
	private HyButton bottomButton;
	
	
	public SimpleFormView(Context context, View.OnClickListener listener, View.OnFocusChangeListener fListener) {
		super(context);
		clickListener = listener;
		focusListener = fListener;
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buildViews();
	}
	
	private void buildViews() {
		// title
		RelativeLayout titleTextLayout = new RelativeLayout(getContext());
		// A 30-high strip for a 12sp title, shorter than the row heights below.
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(30));
		titleParams.setMargins(BaseActionView.toPixels(30),
				0,
				BaseActionView.toPixels(30),
				0);
		addView(titleTextLayout, titleParams);
		HyTextView titleText = new HyTextView(getContext());
		titleText.setTextSize(12); // sp
		titleText.setLocalizedText(-867702107);
		titleText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		titleText.setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleTextLayout.addView(titleText, textParams);
		
		// first input row
		RelativeLayout firstRowLayout = new RelativeLayout(getContext());
		LayoutParams firstRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(95));
		firstRowParams.setMargins(BaseActionView.toPixels(25),
				BaseActionView.toPixels(30),
				BaseActionView.toPixels(22),
				0);
		addView(firstRowLayout, firstRowParams);
		firstInput = new EditTextField(getContext());
		firstInput.setHintTextColor(Color.LTGRAY);
		firstInput.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		firstInput.setTextSize(16); // sp
		// A left padding of 210, wider than the second input's 130, leaves room for firstLabel.
		// The label is added afterwards and so is drawn over the input's left edge.
		firstInput.setPadding(BaseActionView.toPixels(210), 0, BaseActionView.toPixels(20), 0);
		firstInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
		firstInput.setEnabled(true);
		firstInput.setFocusable(true);
		// Unlike secondInput, no max line count is set here. setSingleLine alone keeps this input
		// to one line.
		firstInput.setSingleLine(true);
		RelativeLayout.LayoutParams firstInputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				BaseActionView.toPixels(95));
		firstRowLayout.addView(firstInput, firstInputParams);
		
		HyTextView firstLabel = new HyTextView(getContext());
		firstLabel.setTextSize(16); // sp
		firstLabel.setLocalizedText(1500467112);
		firstLabel.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		RelativeLayout.LayoutParams firstLabelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pinned left and centred vertically, with a 20 margin, so it falls inside the input's
		// padded area.
		firstLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		firstLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		firstLabelParams.leftMargin = BaseActionView.toPixels(20);
		firstRowLayout.addView(firstLabel, firstLabelParams);
		
		// second input row with confirm button
		RelativeLayout secondRowLayout = new RelativeLayout(getContext());
		LayoutParams secondRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(95));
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
		// Padding 130 on a fixed 300-wide field leaves 150 for typed text once the 20 right
		// padding is taken off.
		secondInput.setPadding(BaseActionView.toPixels(130), 0, BaseActionView.toPixels(20), 0);
		secondInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2127628466));
		// The fixed 300 width keeps the input clear of confirmButton, which is aligned to the
		// row's right edge.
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
		
		// Built with the same clickListener as bottomButton, so getConfirmButtonId is needed to
		// tell their clicks apart.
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
		
		// bottom button
		bottomButton = new HyButton(getContext(), clickListener);
		bottomButton.setTextColor(Color.WHITE);
		bottomButton.setLocalizedText(2108251894);
		bottomButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(
				2108201599, 88516552, -24152792));
		LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, BaseActionView.toPixels(98));
		// 45 above separates the button from the second row, and 25 below pads the bottom of the
		// form.
		bParams.setMargins(BaseActionView.toPixels(30), BaseActionView.toPixels(45), BaseActionView.toPixels(30), BaseActionView.toPixels(25));
		addView(bottomButton, bParams);
	}
	
	public String getFirstInputText() {
		// Reads the current content on every call, with no caching or trimming.
		return firstInput.getText().toString();
	}
	
	public void setConfirmEnabled(Boolean enable) {
		// Unboxing the Boolean here means a null argument throws instead of disabling the button.
		if (enable) {
			confirmButton.setEnabled(true);
		}else {
			confirmButton.setEnabled(false);
		}
	}
	
	public void setConfirmText(String text) {
		// Replaces the localized label set in buildViews. It is not restored automatically.
		confirmButton.setText(text);;
	}
	
	public String getSecondInputText() {
		// Returns whatever is in the field at call time.
		return secondInput.getText().toString();
	}
	
	public int getBottomButtonId() {
		// bottomButton is always created in buildViews, so this never reaches a null field.
		return bottomButton.getId();
	}
	
	public int getConfirmButtonId() {
		return confirmButton.getId();
	}
}
