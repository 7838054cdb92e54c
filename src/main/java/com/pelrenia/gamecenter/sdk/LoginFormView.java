/*
 * Builds a vertical login form in code: an account row, a password row, an agreement row with a
 * checkbox and a clickable agreement link, and a login button. One click listener is shared by the
 * clear button, the agreement link and the login button, and one focus listener by both inputs, so
 * the caller must tell sources apart by view; getLoginButtonId gives the button's id for this.
 * Callers read the input through getAccount and getPassword, and the agreement through isAgreed,
 * which starts true to match the checkbox starting checked.
 */
package com.pelrenia.gamecenter.sdk;

import static com.pelrenia.gamecenter.sdk.ui.ActionView.scaleForDensity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiEditText;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class LoginFormView extends LinearLayout {
    private MiButton clearButton;
    private ImageView closeIcon;
    private FrameLayout overlayLayout;
    private MiEditText accountInput;
    private MiEditText passwordInput;
    private MiButton loginButton;
    private MiTextView agreementText;
    private View.OnClickListener clickListener;

    // Tracks whether user agreement is checked
    boolean agreed;

    public LoginFormView(Context context, OnClickListener clickListener, OnFocusChangeListener focusListener) {
        super(context);
        this.agreed = true;
        // The listener must be stored before buildLayout, which hands it to the buttons and the
        // agreement link.
        this.clickListener = clickListener;
        setOrientation(VERTICAL);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        setLayoutParams(layoutParams);

        buildLayout();
        // The focus listener can be attached only after buildLayout, because the input fields are
        // null until buildLayout creates them.
        this.accountInput.setOnFocusChangeListener(focusListener);
        this.passwordInput.setOnFocusChangeListener(focusListener);
    }

    private void buildLayout() {
        RelativeLayout accountLayout = new RelativeLayout(this.getContext());
        // Each input row is a RelativeLayout with the same height as its input (scaled from 95),
        // so the label and the right-hand controls lie over the input.
        LayoutParams layoutParams = new LayoutParams(-1, scaleForDensity(95));
        layoutParams.setMargins(scaleForDensity(20), 0, scaleForDensity(20), 0);
        this.addView(accountLayout, layoutParams);
        this.accountInput = new MiEditText(getContext());
        this.accountInput.setHintTextColor(Color.LTGRAY);
        this.accountInput.setTextColor(0xFF333333);
        this.accountInput.setTextSize(16.0f);
        this.accountInput.setHint(ResourceManager.getInstance().getString(880726256));
        // The left padding, scaled from 100, keeps typed text clear of the label drawn over the
        // input's left side at a margin scaled from 20.
        this.accountInput.setPadding(scaleForDensity(100), 0, scaleForDensity(20), 0);
        this.accountInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
        InputLimiter.applyInputLimits(this.accountInput);
        this.accountInput.setEnabled(true);
        this.accountInput.setFocusable(true);
        this.accountInput.setSingleLine(true);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(-1, scaleForDensity(95));
        accountLayout.addView(this.accountInput, relParams);
        // The label is added after the input, so it is drawn on top of it.
        MiTextView accountLabel = new MiTextView(getContext());
        accountLabel.setTextSize(16.0f);
        accountLabel.setLocalizedText(-1501623662);
        accountLabel.setTextColor(0xFF333333);
        RelativeLayout.LayoutParams accountLabelParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 15 is CENTER_VERTICAL.
        accountLabelParams.addRule(9);
        accountLabelParams.addRule(15);
        accountLabelParams.leftMargin = scaleForDensity(20);
        accountLayout.addView(accountLabel, accountLabelParams);

        // The clear button, close icon and overlay all start GONE. The first two both use rules 11
        // (ALIGN_PARENT_RIGHT) and 15 at the row's right edge, with right margins scaled from 20
        // and 25.
        this.clearButton = new MiButton(getContext(), this.clickListener);
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setTextSize(8.0f);
        this.clearButton.setText("");
        this.clearButton.setBackgroundDrawable(CryptoUtils.createStateDrawable2(-1989802472, 1417994507));
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(scaleForDensity(132), scaleForDensity(66));
        clearParams.addRule(11);
        clearParams.addRule(15);
        clearParams.rightMargin = scaleForDensity(20);
        accountLayout.addView(this.clearButton, clearParams);

        this.closeIcon = new ImageView(this.getContext());
        ImageView icon = this.closeIcon;
        icon.setVisibility(View.GONE);
        icon.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-524040088));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(scaleForDensity(26), scaleForDensity(26));
        closeParams.addRule(11);
        closeParams.addRule(15);
        closeParams.rightMargin = scaleForDensity(25);
        accountLayout.addView(this.closeIcon, closeParams);

        // Because the overlay is added last and sized MATCH_PARENT, it covers the whole account
        // row, input and label included, whenever it is made visible.
        this.overlayLayout = new FrameLayout(getContext());
        FrameLayout layout2 = this.overlayLayout;
        layout2.setVisibility(View.GONE);
        layout2.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(518945788));
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(-1, -1);
        accountLayout.addView(layout2, overlayParams);

        RelativeLayout passwordLayout = new RelativeLayout(getContext());
        LayoutParams layoutParams2 = new LayoutParams(-1, scaleForDensity(95));
        layoutParams2.setMargins(scaleForDensity(20), scaleForDensity(30), scaleForDensity(20), 0);
        this.addView(passwordLayout, layoutParams2);
        this.passwordInput = new MiEditText(getContext());
        this.passwordInput.setHintTextColor(Color.LTGRAY);
        this.passwordInput.setTextColor(0xFF333333);
        this.passwordInput.setEnabled(true);
        this.passwordInput.setFocusable(true);
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setMaxLines(1);
        // 0x81 combines TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, so typed characters are
        // masked.
        this.passwordInput.setInputType(0x81);
        this.passwordInput.setTextSize(16.0f);
        this.passwordInput.setHint(ResourceManager.getInstance().getString(-1382157487));
        this.passwordInput.setPadding(scaleForDensity(100), 0, scaleForDensity(20), 0);
        this.passwordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
        InputLimiter.applyInputLimits(this.passwordInput);
        RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(-1, scaleForDensity(95));
        passwordLayout.addView(this.passwordInput, passwordInputParams);
        MiTextView passwordLabel = new MiTextView(getContext());
        passwordLabel.setTextSize(16.0f);
        passwordLabel.setLocalizedText(-1299117724);
        passwordLabel.setTextColor(0xFF333333);
        RelativeLayout.LayoutParams passwordLabelParams = new RelativeLayout.LayoutParams(-2, -2);
        passwordLabelParams.addRule(9);
        passwordLabelParams.addRule(15);
        passwordLabelParams.leftMargin = scaleForDensity(20);
        passwordLayout.addView(passwordLabel, passwordLabelParams);

        LinearLayout agreementLayout = new LinearLayout(getContext());
        // The agreement row starts INVISIBLE, which still reserves its height, so the login button
        // keeps its position if the row is shown later.
        agreementLayout.setVisibility(View.INVISIBLE);
        agreementLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams agreementParams = new LayoutParams(-1, -2);
        agreementParams.setMargins(0, scaleForDensity(30), 0, 0);
        this.addView(agreementLayout, agreementParams);
        CheckBox checkBox = new CheckBox(this.getContext());
        Drawable checkboxNormal = ResourceManager.getInstance().getDrawable(-269046060);  // checkbox normal state
        Drawable checkboxPressed = ResourceManager.getInstance().getDrawable(-269041571);  // checkbox pressed/checked state
        // The first matching state set wins, so a pressed, focused or checked box shows
        // checkboxPressed, and the empty set falls back to checkboxNormal.
        StateListDrawable checkboxDrawable = new StateListDrawable();
        checkboxDrawable.addState(new int[]{android.R.attr.state_pressed}, checkboxPressed);
        checkboxDrawable.addState(new int[]{android.R.attr.state_focused}, checkboxPressed);
        checkboxDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, checkboxPressed);
        checkboxDrawable.addState(new int[]{android.R.attr.state_checked}, checkboxPressed);
        checkboxDrawable.addState(new int[]{}, checkboxNormal);
        checkBox.setButtonDrawable(checkboxDrawable);
        checkBox.setGravity(Gravity.CENTER);
        // setChecked(true) runs before the listener is attached, so it does not reach
        // AgreementCheckListener; the constructor has already set agreed to true to match.
        checkBox.setChecked(true);
        // The listener is given this view.
        checkBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        // The checkbox is 30 by 30 raw pixels, not passed through scaleForDensity like the other
        // sizes.
        LayoutParams checkBoxParams = new LayoutParams(30, 30);
        checkBoxParams.leftMargin = scaleForDensity(30);
        agreementLayout.addView(checkBox, checkBoxParams);
        MiTextView agreeLabel = new MiTextView(getContext());
        agreeLabel.setTextSize(13.0f);
        agreeLabel.setLocalizedText(1719299609);
        agreeLabel.setTextColor(0xFF333333);
        LayoutParams agreeLabelParams = new LayoutParams(-2, -2);
        agreeLabelParams.leftMargin = scaleForDensity(8);
        agreementLayout.addView(agreeLabel, agreeLabelParams);
        this.agreementText = new MiTextView(getContext());
        this.agreementText.setTextSize(13.0f);
        this.agreementText.setLocalizedText(1719299610);
        this.agreementText.setTextColor(-16744975);
        // The agreement link shares the click listener with the buttons, so the handler must
        // distinguish it by view.
        this.agreementText.setOnClickListener(this.clickListener);
        LayoutParams agreementLinkParams = new LayoutParams(-2, -2);
        agreementLinkParams.leftMargin = scaleForDensity(3);
        agreementLayout.addView(this.agreementText, agreementLinkParams);

        this.loginButton = new MiButton(getContext(), this.clickListener);
        this.loginButton.setTextColor(-1);
        this.loginButton.setLocalizedText(-1791402643);
        // createStateDrawable3 gives the login button a third drawable that shows when the button
        // is disabled.
        this.loginButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
        LayoutParams loginParams = new LayoutParams(-1, scaleForDensity(98));
        loginParams.setMargins(scaleForDensity(30), scaleForDensity(40), scaleForDensity(30), scaleForDensity(25));
        this.addView(this.loginButton, loginParams);
    }

    public String getAccount() {
        return this.accountInput.getText().toString();
    }

    public String getPassword() {
        return this.passwordInput.getText().toString();
    }

    public int getLoginButtonId() {
        return this.loginButton.getId();
    }

    public boolean isAgreed() {
        return this.agreed;
    }
}
