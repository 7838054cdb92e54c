/*
 * Builds a vertical account form in code: a heading text, an account field, a password field that
 * shares its row with a confirm button, and a bottom row holding either one full-width button or
 * two equal-width buttons. All the buttons share the click listener passed in, so the listener
 * tells them apart by comparing the clicked view's id with getConfirmButtonId, getPrimaryButtonId
 * and getSecondaryButtonId. The entered text is read back through getAccount and getPassword.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiEditText;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class AccountFormView extends LinearLayout {
    private MiEditText accountInput;
    private MiButton primaryButton;
    private MiButton secondaryButton;
    /**
     * Shared by every button the form creates; it is held here so buildLayout can pass it on.
     */
    private OnClickListener onClickListener;
    private MiEditText passwordInput;
    private MiButton confirmButton;

    /**
     * When true, the bottom row has only primaryButton, and secondaryButton is never created.
     */
    private Boolean showSingleButton = Boolean.FALSE;

    public AccountFormView(Context context, OnClickListener clickListener, OnFocusChangeListener focusListener, Boolean singleButton) {
        super(context);
        onClickListener = clickListener;
        setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full parent width, with the height wrapping
        // the rows.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        showSingleButton = singleButton;
        // The layout is built once, here, so every button and field exists when the constructor
        // returns, except secondaryButton in single-button mode.
        buildLayout();
        accountInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
    }

    private void buildLayout() {
        // Each row is its own container added to this vertical layout in turn, so the order of the
        // addView calls sets the on-screen order from top to bottom.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(70));
        layoutParams.setMargins(ActionView.scaleForDensity(30), 0, ActionView.scaleForDensity(30), 0);
        addView(relativeLayout, layoutParams);
        MiTextView titleView = new MiTextView(getContext());
        titleView.setTextSize(14.0F);
        titleView.setLocalizedText(1567685365);
        titleView.setTextColor(-36352);
        titleView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(titleView, layoutParams2);

        relativeLayout = new RelativeLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(85));
        layoutParams.setMargins(ActionView.scaleForDensity(25), ActionView.scaleForDensity(30), ActionView.scaleForDensity(22), 0);
        addView(relativeLayout, layoutParams);
        accountInput = new MiEditText(getContext());
        accountInput.setHintTextColor(-3355444);
        accountInput.setTextColor(-13421773);
        accountInput.setEnabled(true);
        accountInput.setFocusable(true);
        accountInput.setSingleLine(true);
        accountInput.setMaxLines(1);
        accountInput.setTextSize(16.0F);
        accountInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
        // The label added next sits over the left end of the field, since later RelativeLayout
        // children draw above earlier ones; the 130-unit left padding keeps typed text to the
        // right of it.
        accountInput.setPadding(ActionView.scaleForDensity(130), 0, ActionView.scaleForDensity(20), 0);
        layoutParams2 = new RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(95));
        relativeLayout.addView(accountInput, layoutParams2);

        MiTextView labelView = new MiTextView(getContext());
        labelView.setTextSize(16.0F);
        labelView.setLocalizedText(106642798);
        labelView.setTextColor(-13421773);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams3.leftMargin = ActionView.scaleForDensity(20);
        relativeLayout.addView(labelView, layoutParams3);
        // Kept only so the password label can name this row's id in a BELOW rule.
        RelativeLayout accountRow = relativeLayout;

        relativeLayout = new RelativeLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(85));
        layoutParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), 0);
        addView(relativeLayout, layoutParams);
        passwordInput = new MiEditText(getContext());
        passwordInput.setHintTextColor(-3355444);
        passwordInput.setTextColor(-13421773);
        passwordInput.setEnabled(true);
        passwordInput.setFocusable(true);
        passwordInput.setSingleLine(true);
        passwordInput.setMaxLines(1);
        passwordInput.setTextSize(16.0F);
        passwordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2127628466));
        passwordInput.setPadding(ActionView.scaleForDensity(130), 0, ActionView.scaleForDensity(20), 0);
        // The fixed 300-unit width leaves room on the right of this row for the confirm button,
        // which is aligned to the parent's right edge.
        layoutParams2 = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(300), ActionView.scaleForDensity(95));
        relativeLayout.addView(passwordInput, layoutParams2);

        labelView = new MiTextView(getContext());
        labelView.setTextSize(16.0F);
        labelView.setLocalizedText(552567418);
        labelView.setTextColor(-13421773);
        layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.addRule(RelativeLayout.BELOW, accountRow.getId());
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams3.leftMargin = ActionView.scaleForDensity(20);
        relativeLayout.addView(labelView, layoutParams3);

        // Built with the shared listener; its enabled state and text are changed later through
        // setConfirmEnabled and setConfirmText.
        confirmButton = new MiButton(getContext(), onClickListener);
        confirmButton.setTextColor(Color.BLACK);
        confirmButton.setLocalizedText(-938376659);
        confirmButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(-855099108, -855109781, 315528115));
        layoutParams2 = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(220), ActionView.scaleForDensity(88));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(confirmButton, layoutParams2);

        LinearLayout linearLayout = new LinearLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(98));
        layoutParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(45), ActionView.scaleForDensity(30), ActionView.scaleForDensity(25));
        addView(linearLayout, layoutParams);

        // Both branches set primaryButton with the same text but different state backgrounds. With
        // weight 1 and width -1, the two-button case splits the row equally, each button giving up
        // 10 units of margin toward the centre.
        if (showSingleButton.booleanValue()) {
            primaryButton = new MiButton(getContext(), onClickListener);
            primaryButton.setTextColor(Color.WHITE);
            primaryButton.setLocalizedText(729542621);
            primaryButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
            // In single-button mode the one button fills the row, with 10 units of margin on each
            // side.
            layoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(98), 1.0f);
            layoutParams.rightMargin = ActionView.scaleForDensity(10);
            layoutParams.leftMargin = ActionView.scaleForDensity(10);
            linearLayout.addView(primaryButton, layoutParams);
        } else {
            primaryButton = new MiButton(getContext(), onClickListener);
            primaryButton.setTextColor(Color.WHITE);
            primaryButton.setLocalizedText(729542621);
            primaryButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(-2078485169, -274708346, -1190928794));
            layoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(98), 1.0f);
            layoutParams.rightMargin = ActionView.scaleForDensity(10);
            linearLayout.addView(primaryButton, layoutParams);
            secondaryButton = new MiButton(getContext(), onClickListener);
            secondaryButton.setTextColor(Color.BLACK);
            secondaryButton.setLocalizedText(2108406146);
            secondaryButton.setBackgroundDrawable(CryptoUtils.createStateDrawable2(-738268523, -738599386));
            layoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(98), 1.0f);
            layoutParams.leftMargin = ActionView.scaleForDensity(10);
            linearLayout.addView(secondaryButton, layoutParams);
        }
    }

    /**
     * Lets the shared click listener recognise the confirm button by the clicked view's id.
     */
    public int getConfirmButtonId() {
        return confirmButton.getId();
    }

    /**
     * Boolean.TRUE enables the confirm button and Boolean.FALSE disables it; a null argument
     * throws on unboxing.
     */
    public void setConfirmEnabled(Boolean enabled) {
        Button b;
        if (enabled.booleanValue()) {
            b = confirmButton;
            b.setEnabled(true);
        } else {
            b = confirmButton;
            b.setEnabled(false);
        }
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Returns the field's current text.
     */
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public int getPrimaryButtonId() {
        return primaryButton.getId();
    }

    public String getAccount() {
        return accountInput.getText().toString();
    }

    /**
     * Only valid in two-button mode; in single-button mode secondaryButton is null and this throws
     * NullPointerException.
     */
    public int getSecondaryButtonId() {
        return secondaryButton.getId();
    }
}
