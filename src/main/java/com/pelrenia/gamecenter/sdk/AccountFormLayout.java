/*
 * Builds a vertical login form in code, with an account row, a password row, an invisible
 * agreement row and a submit button. Each input is a full-width EditTextField with its label drawn
 * on top at the left, so the inputs pad their text by 100. Buttons and the agreement link share
 * one click listener. The checkbox updates the agreed flag through its change listener, and
 * isAgreed then reports it. Text and drawables come from ResourceManager by numeric key.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.EditTextField;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

public class AccountFormLayout extends LinearLayout {
	private EditTextField accountInput;
	private EditTextField passwordInput;
	private ImageView clearIcon;
	private HyButton actionButton;
	/**
	 * Full-size frame added last to the account row, so when shown it covers the input, label and
	 * buttons.
	 */
	private FrameLayout overlayLayout;
	private HyButton submitButton;
	private HyTextView agreementLink;
	private OnClickListener clickListener;
	/**
	 * Starts true to match the checkbox, which is checked before its listener is attached.
	 */
	boolean agreed = true;
	private OnFocusChangeListener focusListener;

	public AccountFormLayout(Context context, OnClickListener clickListener, OnFocusChangeListener focusListener) {
		super(context);
		this.clickListener = clickListener;
		this.focusListener = focusListener;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initViews();
	}

	private void initViews() {
		RelativeLayout accountLayout = new RelativeLayout(getContext());
		// Sizes here go through BaseActionView.toPixels, so values such as 95 and 20 are in that
		// method's units, not raw pixels.
		LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(95));
		accountLayoutParams.setMargins(BaseActionView.toPixels(20), 0, BaseActionView.toPixels(20), 0);
		addView(accountLayout, accountLayoutParams);

		accountInput = new EditTextField(getContext());
		accountInput.setHintTextColor(0xFFCCCCCC);
		accountInput.setTextColor(0xFF333333);
		accountInput.setTextSize(16);
		accountInput.setHint(ResourceManager.getInstance().getString(880726256));
		// Left padding of 100 leaves room for the label placed over this field, whose own left
		// margin is 20.
		accountInput.setPadding(BaseActionView.toPixels(100), 0, BaseActionView.toPixels(20), 0);
		accountInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
		// EditTextFilter.setupInput is applied to both inputs before they are added.
		EditTextFilter.setupInput(accountInput);
		accountInput.setOnFocusChangeListener(focusListener);
		accountInput.setEnabled(true);
		accountInput.setFocusable(true);
		accountInput.setSingleLine(true);
		RelativeLayout.LayoutParams accountInputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(95));
		// The input is added before its label, so the label is drawn above it.
		accountLayout.addView(accountInput, accountInputParams);

		HyTextView accountLabel = new HyTextView(getContext());
		accountLabel.setTextSize(16);
		accountLabel.setLocalizedText(-1501623662);
		accountLabel.setTextColor(0xFF333333);
		RelativeLayout.LayoutParams accountLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountLabelParams.addRule(ALIGN_PARENT_LEFT);
		accountLabelParams.addRule(CENTER_VERTICAL);
		accountLabelParams.leftMargin = BaseActionView.toPixels(20);
		accountLayout.addView(accountLabel, accountLabelParams);

		actionButton = new HyButton(getContext(), clickListener);
		// Action button and clear icon both sit at the right edge and start hidden; their right
		// margins differ, at 20 and 25.
		actionButton.setVisibility(View.GONE);
		actionButton.setTextSize(8);
		actionButton.setText("");
		actionButton.setBackgroundDrawable(StateDrawables.createStateDrawable(-1989802472, 1417994507));
		RelativeLayout.LayoutParams actionButtonParams = new RelativeLayout.LayoutParams(BaseActionView.toPixels(132), BaseActionView.toPixels(66));
		actionButtonParams.addRule(ALIGN_PARENT_RIGHT);
		actionButtonParams.addRule(CENTER_VERTICAL);
		actionButtonParams.rightMargin = BaseActionView.toPixels(20);
		accountLayout.addView(actionButton, actionButtonParams);

		clearIcon = new ImageView(getContext());
		clearIcon.setVisibility(ImageView.GONE);
		clearIcon.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-524040088));
		RelativeLayout.LayoutParams clearIconParams = new RelativeLayout.LayoutParams(BaseActionView.toPixels(26), BaseActionView.toPixels(26));
		clearIconParams.addRule(ALIGN_PARENT_RIGHT);
		clearIconParams.addRule(CENTER_VERTICAL);
		clearIconParams.rightMargin = BaseActionView.toPixels(25);
		accountLayout.addView(clearIcon, clearIconParams);

		overlayLayout = new FrameLayout(getContext());
		// Starts hidden; when visible it covers the whole account row.
		overlayLayout.setVisibility(FrameLayout.GONE);
		overlayLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(518945788));
		RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		accountLayout.addView(overlayLayout, overlayLayoutParams);

		RelativeLayout passwordLayout = new RelativeLayout(getContext());
		LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(95));
		// Top margin of 30 separates the password row from the account row above.
		passwordLayoutParams.setMargins(BaseActionView.toPixels(20), BaseActionView.toPixels(30), BaseActionView.toPixels(20), 0);
		addView(passwordLayout, passwordLayoutParams);

		passwordInput = new EditTextField(getContext());
		passwordInput.setHintTextColor(0xFFCCCCCC);
		passwordInput.setTextColor(0xFF333333);
		passwordInput.setEnabled(true);
		passwordInput.setFocusable(true);
		passwordInput.setSingleLine(true);
		passwordInput.setMaxLines(1);
		// Combines the text class with the password variation, so typed characters are masked.
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		passwordInput.setTextSize(16);
		passwordInput.setHint(ResourceManager.getInstance().getString(-1382157487));
		passwordInput.setPadding(BaseActionView.toPixels(100), 0, BaseActionView.toPixels(20), 0);
		passwordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
		EditTextFilter.setupInput(passwordInput);
		passwordInput.setOnFocusChangeListener(focusListener);
		RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(95));
		passwordLayout.addView(passwordInput, passwordInputParams);

		HyTextView passwordLabel = new HyTextView(getContext());
		passwordLabel.setTextSize(16);
		passwordLabel.setLocalizedText(-1299117724);
		passwordLabel.setTextColor(0xFF333333);
		RelativeLayout.LayoutParams passwordLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordLabelParams.addRule(ALIGN_PARENT_LEFT);
		passwordLabelParams.addRule(CENTER_VERTICAL);
		passwordLabelParams.leftMargin = BaseActionView.toPixels(20);
		passwordLayout.addView(passwordLabel, passwordLabelParams);

		LinearLayout agreementLayout = new LinearLayout(getContext());
		// INVISIBLE rather than GONE, so the row still takes its height and the submit button
		// keeps its position.
		agreementLayout.setVisibility(LinearLayout.INVISIBLE);
		agreementLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams agreementLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		agreementLayoutParams.setMargins(0, BaseActionView.toPixels(30), 0, 0);
		addView(agreementLayout, agreementLayoutParams);

		CheckBox checkBox = new CheckBox(getContext());
		checkBox.setButtonDrawable(StateDrawables.createCheckableDrawable(-269046060, -269041571));
		checkBox.setGravity(Gravity.CENTER);
		// Checked before the listener is attached, so no callback fires for this first state and
		// agreed stays at its default of true.
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreed = isChecked;
			}
		});
		// The checkbox is 30 by 30 raw pixels, while its left margin goes through toPixels.
		LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(30, 30);
		checkBoxParams.leftMargin = BaseActionView.toPixels(30);
		agreementLayout.addView(checkBox, checkBoxParams);

		HyTextView pleaseText = new HyTextView(getContext());
		pleaseText.setTextSize(13);
		pleaseText.setLocalizedText(1719299609);
		pleaseText.setTextColor(0xFF333333);
		LinearLayout.LayoutParams pleaseTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pleaseTextParams.leftMargin = BaseActionView.toPixels(8);
		agreementLayout.addView(pleaseText, pleaseTextParams);

		agreementLink = new HyTextView(getContext());
		agreementLink.setTextSize(13);
		agreementLink.setLocalizedText(1719299610);
		agreementLink.setTextColor(0xFF007DF1);
		// Shares the form's click listener with the buttons, so one handler receives clicks from
		// all of them.
		agreementLink.setOnClickListener(clickListener);
		LinearLayout.LayoutParams agreementParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		agreementParams.leftMargin = BaseActionView.toPixels(3);
		agreementLayout.addView(agreementLink, agreementParams);

		submitButton = new HyButton(getContext(), clickListener);
		submitButton.setTextColor(0xFFFFFFFF);
		submitButton.setLocalizedText(-1791402643);
		submitButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(2108201599, 88516552, -24152792));
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseActionView.toPixels(98));
		submitButtonParams.setMargins(BaseActionView.toPixels(30), BaseActionView.toPixels(40), BaseActionView.toPixels(30), BaseActionView.toPixels(25));
		addView(submitButton, submitButtonParams);
	}

	public String getAccount() {
		// Returns the current text as typed, with no trimming or checks here.
		return accountInput.getText().toString();
	}

	public void setAccountFocusChanged(boolean hasFocus) {
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}

	public void setPasswordFocusChanged(boolean hasFocus) {
	}

	public int getSubmitButtonId() {
		// Returns the view's own id, unlike TitleBarLayout, which uses hashCode.
		return submitButton.getId();
	}

	public boolean isAgreed() {
		// Follows the checkbox only through its change listener, and is true until the box is
		// unchecked.
		return agreed;
	}
}
