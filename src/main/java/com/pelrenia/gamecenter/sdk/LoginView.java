/*
 * Builds a login panel of fixed height: a title bar with a heading, a divider and a tiny
 * focus-holder view, then a body with account and password fields, a full-width login button and a
 * row of two equal buttons. All three buttons are built with the one click listener passed to the
 * constructor, and the getters hand back the hashCodes of the buttons and the error label. A text
 * watcher sanitizes account edits and clears the password when the start of the account text
 * changes, so setAccount must be called before setPassword. Focus listeners restyle each field,
 * and requestFocusHolder can take focus off both.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BasePage;
import com.pelrenia.gamecenter.sdk.ui.InputField;
import com.pelrenia.gamecenter.sdk.ui.LabelView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;
import com.pelrenia.gamecenter.sdk.ui.StyledButton;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

public class LoginView extends LinearLayout {
	
	private View.OnClickListener clickListener;
	
	private StyledButton leftButton;
	private StyledButton rightButton;
	private StyledButton loginButton;
	
	private LinearLayout buttonContainer;
	
	/**
	 * A 5x5 view in the title bar that can take focus away from the input fields, used by
	 * requestFocusHolder.
	 */
	private View focusHolder;
	private LabelView errorText;
	/**
	 * Package-private rather than private so AccountFocusListener and PasswordFocusListener can
	 * restyle these two fields directly.
	 */
	EditText accountField;
	EditText passwordField;
	
	public LoginView(Context context,OnClickListener clickListener) {
		super(context);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		
		setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
		
		// Stored before initViews runs because each StyledButton is built from this field;
		// swapping the two lines would hand the buttons null.
		this.clickListener = clickListener;
		
		initViews();
	}
	
	private void initViews() {
		
		// Everything sits in one RelativeLayout with the fixed height scaleFromDesign15(670), so
		// the panel does not grow with its content.
		RelativeLayout root = new RelativeLayout(getContext());
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BasePage.scaleFromDesign15(670));
		addView(root, rootParams);
		{
			RelativeLayout titleBar = new RelativeLayout(getContext());
			// The fixed id 1 lets the body anchor with BELOW 1; the later views instead take their
			// own hashCode as id.
			titleBar.setId(1);
			RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,BasePage.scaleFromDesign20(122));
			titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			root.addView(titleBar,titleBarParams);
			{
				focusHolder = new View(getContext());
				// A bare View with no background draws nothing, so it can hold focus without being
				// seen.
				RelativeLayout.LayoutParams focusHolderParams = new RelativeLayout.LayoutParams(5, 5);
				titleBar.addView(focusHolder, focusHolderParams);
				
				LabelView title = new LabelView(getContext());
				title.setTextSize(BasePage.dimenToPx(30));
				title.setTextColor(0xff333333);
				title.setLabelText(-2128682917);
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
				titleParams.setMargins(BasePage.scaleFromDesign15(20), 0, 0, 0);
				titleBar.addView(title,titleParams);
				
				ImageView titleSperator = new ImageView(getContext());
				titleSperator.setBackgroundColor(0xffe7e7e7);
				titleSperator.setScaleType(ImageView.ScaleType.FIT_XY);
				// Two pixels high, pinned to the bottom of the title bar with 20-unit side
				// margins, drawn as a divider under the heading.
				RelativeLayout.LayoutParams titleSperatorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,2);
				titleSperatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				titleSperatorParams.setMargins(BasePage.scaleFromDesign15(20), 0, BasePage.scaleFromDesign15(20), 0);
				titleBar.addView(titleSperator,titleSperatorParams);
			}
			
			RelativeLayout body = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			bodyParams.addRule(RelativeLayout.BELOW,1);
			root.addView(body,bodyParams);
			{
				RelativeLayout accountTitleLayout = new RelativeLayout(getContext());
				// Each later container's id is its own hashCode, so a BELOW rule can name it
				// through getId or hashCode alike.
				accountTitleLayout.setId(accountTitleLayout.hashCode());
				RelativeLayout.LayoutParams accountTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,BasePage.scaleFromDesign20(95));
				accountTitleLayoutParams.setMargins(BasePage.scaleFromDesign15(13),BasePage.scaleFromDesign15(25), BasePage.scaleFromDesign15(13), 0);
				body.addView(accountTitleLayout,accountTitleLayoutParams);
				{
					errorText = new LabelView(getContext());
					
					accountField = new InputField(getContext());
					accountField.setId(accountField.hashCode());
					accountField.setTextColor(0xff333333);
					accountField.setHintTextColor(0xffcccccc);
					// The focus listener swaps the field background on focus changes; the text
					// watcher keeps the account text clean.
					accountField.setOnFocusChangeListener(new AccountFocusListener(this));
					accountField.addTextChangedListener(new TextWatcher() {
						// True only while this watcher's own setText runs; that call fires
						// onTextChanged again with start 0, and without the flag it would clear
						// the password.
						private boolean rewriting;

						public void afterTextChanged(Editable s) {}

						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

						// As AccountTextWatcher does for LoginPanel: sanitizes the account text, and a
						// change at the start clears the password. Its own setText is skipped.
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (rewriting) {
								return;
							}
							// Example: typing a fourth character after "abc" gives start 3 and
							// sanitizes; editing the first character, or replacing the whole text
							// with setText, gives start 0 and clears the password instead.
							if (start > 0) {
								String text = accountField.getText().toString();
								String cleaned = LocalUtils.removeIllegalChars(text);
								// Rewrites only when removeIllegalChars changed something, so a
								// clean edit triggers no second round of text changes.
								if (!text.equals(cleaned)) {
									rewriting = true;
									try {
										accountField.setText(cleaned);
									} finally {
										rewriting = false;
									}
								}
								// Runs after every edit past the start, even when nothing was
								// removed, so the cursor always ends up at the end of the text.
								accountField.setSelection(accountField.length());
							} else if (passwordField != null) {
								passwordField.setText("");
							}
						}
					});
					accountField.setEnabled(true);
					accountField.setFocusable(true);
					accountField.setSingleLine(true);
					accountField.setMaxLines(1);
					accountField.setTextSize(16);
					// The 80-unit left inset keeps typed text clear of the account label, which
					// sits at the left inside the same layout.
					accountField.setPadding(BasePage.scaleFromDesign15(80), 0, 0, 0);
					accountField.setHint(ResourceManager.getInstance().getString(798744238));
					RelativeLayout.LayoutParams accountTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, BasePage.scaleFromDesign20(95));
					accountTitleLayout.addView(accountField, accountTextParams);
					
					LabelView accountTitle = new LabelView(getContext());
					accountTitle.setTextSize(16);
					accountTitle.setLabelText(-1501623662);
					accountTitle.setTextColor(0xff333333);
					RelativeLayout.LayoutParams accountTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					accountTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					accountTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
					accountTitleParams.leftMargin = BasePage.scaleFromDesign20(25);
					accountTitleLayout.addView(accountTitle, accountTitleParams);
				}
				
				RelativeLayout passwordLayout = new RelativeLayout(getContext());
				passwordLayout.setId(passwordLayout.hashCode());
				RelativeLayout.LayoutParams passwordLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,BasePage.scaleFromDesign20(95));
				passwordLayoutParams.addRule(RelativeLayout.BELOW,accountTitleLayout.getId());
				passwordLayoutParams.setMargins(BasePage.scaleFromDesign15(13), BasePage.scaleFromDesign15(20), BasePage.scaleFromDesign15(13), 0);
				body.addView(passwordLayout,passwordLayoutParams);
				{
					passwordField = new InputField(getContext());
					passwordField.setId(passwordField.hashCode());
					passwordField.setTextColor(0xff333333);
					passwordField.setHintTextColor(0xffcccccc);
					// Starts with the same unfocused drawable that PasswordFocusListener applies
					// when the field loses focus.
					passwordField.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2127628466));
					passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
					passwordField.setEnabled(true);
					passwordField.setSingleLine(true);
					passwordField.setMaxLines(1);
					passwordField.setFocusable(true);
					passwordField.setTextSize(16);
					// The text class with the password variation, so typed characters are masked.
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordField.setHint(ResourceManager.getInstance().getString(798744239));
					passwordField.setPadding(BasePage.scaleFromDesign15(80), 0, 0, 0);
					RelativeLayout.LayoutParams passwordTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, BasePage.scaleFromDesign20(95));
					passwordLayout.addView(passwordField, passwordTextParams);
					
					LabelView passwordTitle = new LabelView(getContext());
					passwordTitle.setTextSize(16);
					passwordTitle.setLabelText(-1299117724);
					passwordTitle.setTextColor(0xff333333);
					RelativeLayout.LayoutParams passwordTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					passwordTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					passwordTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
					passwordTitleParams.leftMargin = BasePage.scaleFromDesign20(25);
					passwordLayout.addView(passwordTitle, passwordTitleParams);
				}
				
				loginButton = new StyledButton(getContext(),clickListener);
				loginButton.setLabel(-2128682917);
				loginButton.setTextColor(0xffffffff);
				loginButton.setBackgroundDrawable(StateDrawables.createSelector(2108201599, 88516552));
				RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, BasePage.scaleFromDesign20(98));
				loginButtonParams.setMargins(BasePage.scaleFromDesign15(20),BasePage.scaleFromDesign20(40),BasePage.scaleFromDesign15(20), BasePage.scaleFromDesign15(20));
				// passwordLayout's id was set to its hashCode, so this rule places the login
				// button below the password row.
				loginButtonParams.addRule(RelativeLayout.BELOW,passwordLayout.hashCode());
				body.addView(loginButton, loginButtonParams);
				
				buttonContainer = new LinearLayout(getContext());
				buttonContainer.setOrientation(LinearLayout.VERTICAL);
				buttonContainer.setId(buttonContainer.hashCode());
				RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				buttonContainerParams.addRule(RelativeLayout.BELOW,loginButton.getId());
				buttonContainerParams.bottomMargin = BasePage.scaleFromDesign15(20);
				body.addView(buttonContainer, buttonContainerParams);
				{
					LinearLayout buttonContainerSub = new LinearLayout(getContext());
					buttonContainerSub.setId(buttonContainerSub.hashCode());
					LinearLayout.LayoutParams buttonContainerSubParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					buttonContainer.addView(buttonContainerSub, buttonContainerSubParams);
					leftButton = new StyledButton(getContext(),clickListener);
					leftButton.setTextColor(0xffffffff);
					leftButton.setLabel(-1791402643);
					leftButton.setBackgroundDrawable(StateDrawables.createSelector(-1426096109, -1426091620));
					// Width 0 with weight 1 on both buttons splits the row evenly; the inner
					// margins of 5 make a 10-unit gap and the outer ones are 20.
					LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(0, BasePage.scaleFromDesign20(98),1);
					leftButtonParams.setMargins(BasePage.scaleFromDesign15(20), 0, BasePage.scaleFromDesign15(5), 0);
					buttonContainerSub.addView(leftButton, leftButtonParams);
					
					rightButton = new StyledButton(getContext(),clickListener);
					rightButton.setLabel(-1425260927);
					rightButton.setTextColor(0xff000000);
					rightButton.setBackgroundDrawable(StateDrawables.createSelector(-855099108, -855109781));
					LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(0, BasePage.scaleFromDesign20(98),1);
					rightButtonParams.setMargins(BasePage.scaleFromDesign15(5),0, BasePage.scaleFromDesign15(20),0);
					buttonContainerSub.addView(rightButton, rightButtonParams);
				}
			}
		}
		
	}

	public int getLeftButtonId() {
		return leftButton.hashCode();
	}

	/**
	 * setText here reaches the text watcher with start 0, which clears the password field, so call
	 * this before setPassword; a null account leaves both fields as they are.
	 */
	public void setAccount(String account) {
		if(account != null) {
			accountField.setText(account);
		}
	}
	
	/**
	 * Only leftButton and loginButton change; rightButton keeps whatever state it has.
	 */
	public void setButtonsEnabled(boolean enable) {
		if(enable) {
			leftButton.setEnabled(true);
			loginButton.setEnabled(true);
		} else {
			leftButton.setEnabled(false);
			loginButton.setEnabled(false);
		}
	}
	
	public int getLoginButtonId() {
		return loginButton.hashCode();
	}

	public void setPassword(String password) {
		if(password != null) {
			passwordField.setText(password);
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the hidden label keeps its layout space.
	 */
	public void setErrorVisible(boolean visible) {
		if(visible) {
			errorText.setVisibility(View.VISIBLE);
		} else {
			errorText.setVisibility(View.INVISIBLE);
		}
	}
	
	public String getAccount() {
		return accountField.getText().toString();
	}
	
	public String getPassword() {
		return passwordField.getText().toString();
	}

	public int getRightButtonId() {
		return rightButton.hashCode();
	}

	public int getErrorViewId() {
		return errorText.hashCode();
	}

	/**
	 * Puts the cursor at the end of any existing text; gaining focus also makes
	 * AccountFocusListener apply the focused background.
	 */
	public void focusAccount() {
		accountField.requestFocus();
		accountField.setSelection(accountField.getText().length());
	}
	
	/**
	 * When the holder gains focus, whichever field loses it gets its unfocused background back
	 * from its focus listener.
	 */
	public void requestFocusHolder() {
		focusHolder.requestFocus();
		focusHolder.setFocusable(true);
		focusHolder.setFocusableInTouchMode(true);
	}
}
