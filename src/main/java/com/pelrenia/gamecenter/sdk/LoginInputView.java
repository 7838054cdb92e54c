/*
 * Builds a vertical login form: a small hint row, an account field, a narrower password field with
 * a code button at its right, and a full-width submit button. Each field's label is a separate
 * text view overlaid on the field's left padding inside a shared RelativeLayout. The constructor's
 * click listener goes to both buttons and its focus listener to both fields. Callers read the
 * entered text through getAccount and getPassword and drive the code button through
 * setCodeButtonEnabled and setCodeButtonText.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiEditText;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class LoginInputView extends LinearLayout{

    private MiEditText accountEdit;
    private MiButton codeButton;
    private MiEditText passwordEdit;
    private MiButton submitButton;
    private OnClickListener clickListener;

    /**
     * clickListener is stored first since buildLayout hands it to the buttons. The focus listener
     * is attached after buildLayout because accountEdit and passwordEdit do not exist until it
     * runs.
     */
    public LoginInputView(Context context, OnClickListener onClickListener, OnFocusChangeListener onFocusChangeListener) {
        super(context);
        this.clickListener = onClickListener;
        setOrientation(VERTICAL);
        // Full width with wrap-content height, so the form is as tall as its stacked rows and
        // margins.
        setLayoutParams(new LayoutParams(-1, -2));
        buildLayout();
        accountEdit.setOnFocusChangeListener(onFocusChangeListener);
        passwordEdit.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void buildLayout(){
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // A fixed-height hint row, 30 scaled, inset 30 on each side.
        LayoutParams param = new LayoutParams(-1, ActionView.scaleForDensity(30));
        param.setMargins(ActionView.scaleForDensity(30), 0, ActionView.scaleForDensity(30), 0);
        addView(relativeLayout, param);

        MiTextView hintLabel = new MiTextView(getContext());
        hintLabel.setTextSize(12.0f);
        hintLabel.setLocalizedText(-867702107);
        // -0xcccccd is the same value as the -13421773 used for the other labels, opaque
        // 0xFF333333.
        hintLabel.setTextColor(-0xcccccd);
        hintLabel.setGravity(Gravity.LEFT);
        android.widget.RelativeLayout.LayoutParams param1 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        // Rule 9 is ALIGN_PARENT_LEFT.
        param1.addRule(9);
        relativeLayout.addView(hintLabel, param1);

        RelativeLayout accountLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(95));
        param2.setMargins(ActionView.scaleForDensity(25), ActionView.scaleForDensity(30), ActionView.scaleForDensity(22), 0);
        addView(accountLayout, param2);

        accountEdit = new MiEditText(this.getContext());
        accountEdit.setHintTextColor(-3355444);
        accountEdit.setTextColor(-13421773);
        accountEdit.setTextSize(16f);
        // Left padding of 210 scaled reserves room for the label overlaid at the field's left, 20
        // scaled in; typed text starts after it.
        accountEdit.setPadding(ActionView.scaleForDensity(210), 0, ActionView.scaleForDensity(20), 0);
        accountEdit.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
        accountEdit.setEnabled(true);
        accountEdit.setFocusable(true);
        accountEdit.setSingleLine(true);
        android.widget.RelativeLayout.LayoutParams param3 = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(95));
        accountLayout.addView(accountEdit, param3);
        MiTextView hintLabel2 = new MiTextView(getContext());
        hintLabel2.setTextSize(16f);
        hintLabel2.setLocalizedText(1500467112);
        hintLabel2.setTextColor(-13421773);
        android.widget.RelativeLayout.LayoutParams param4 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        param4.addRule(9);
        param4.addRule(15);
        param4.leftMargin = ActionView.scaleForDensity(20);
        accountLayout.addView(hintLabel2, param4);

        RelativeLayout passwordReLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams param5 = new LayoutParams(-1, ActionView.scaleForDensity(95));
        param5.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), 0);
        addView(passwordReLayout, param5);

        passwordEdit = new MiEditText(this.getContext());
        passwordEdit.setHintTextColor(-3355444);
        passwordEdit.setTextColor(-13421773);
        passwordEdit.setEnabled(true);
        passwordEdit.setFocusable(true);
        passwordEdit.setSingleLine(true);
        passwordEdit.setMaxLines(1);
        passwordEdit.setTextSize(16f);
        // Left padding of 130 scaled keeps typed text clear of the overlaid password label.
        passwordEdit.setPadding(ActionView.scaleForDensity(130), 0, ActionView.scaleForDensity(20), 0);
        passwordEdit.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2127628466));

        // A fixed width of 300 scaled instead of MATCH_PARENT, leaving the right part of the row
        // for codeButton.
        android.widget.RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(300), ActionView.scaleForDensity(95));
        passwordReLayout.addView(passwordEdit, param6);

        MiTextView passwordLabel = new MiTextView(getContext());
        passwordLabel.setTextSize(16f);
        passwordLabel.setLocalizedText(552567418);
        passwordLabel.setTextColor(-13421773);
        android.widget.RelativeLayout.LayoutParams param7 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        param7.addRule(3, accountLayout.getId());
        param7.addRule(9);
        param7.addRule(15);
        param7.leftMargin = ActionView.scaleForDensity(20);
        passwordReLayout.addView(passwordLabel, param7);
        
        codeButton = new MiButton(getContext(), clickListener);
        codeButton.setTextColor(0xff000000);
        codeButton.setLocalizedText(-938376659);
        codeButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(-855099108, -855109781, 315528115));
        android.widget.RelativeLayout.LayoutParams param8 = new android.widget.RelativeLayout.LayoutParams(ActionView.scaleForDensity(220), ActionView.scaleForDensity(88));
        // Rule 11 (ALIGN_PARENT_RIGHT) puts the 220 x 88 scaled code button at the row's right
        // end, beside the shorter password field.
        param8.addRule(11);
        passwordReLayout.addView(codeButton, param8);
        
        // Added to this vertical layout directly, so it stacks under the password row with 45
        // scaled above and 25 below.
        submitButton = new MiButton(getContext(), clickListener);
        submitButton.setTextColor(-1);
        submitButton.setLocalizedText(2108251894);
        submitButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
        LayoutParams param9 = new LayoutParams(-1, ActionView.scaleForDensity(98));
        param9.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(45), ActionView.scaleForDensity(30), ActionView.scaleForDensity(25));
        addView(submitButton, param9);

    }
    
    /**
     * Returns the text as typed, untrimmed; an empty field gives an empty string.
     */
    public String getAccount(){
        return this.accountEdit.getText().toString();
    }
    
    /**
     * The Boolean is unboxed here, so null throws NullPointerException; false disables the button.
     */
    public void setCodeButtonEnabled(Boolean isNeedSendCode) {
        this.codeButton.setEnabled(isNeedSendCode ? true: false);
    }
    
    /**
     * Replaces the localized label set in buildLayout until the next call.
     */
    public void setCodeButtonText(String text) {
        this.codeButton.setText(text);
    }
    
    public int getCodeButtonId() {
        return this.codeButton.getId();
    }
    
    public String getPassword() {
        return this.passwordEdit.getText().toString();
    }
    
    public int getSubmitButtonId() {
        return this.submitButton.getId();
    }
    
}
