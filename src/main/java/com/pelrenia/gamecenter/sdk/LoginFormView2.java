/*
 * Vertical form with two labelled text rows and a full-width submit button, styled from
 * ResourceManager strings and drawables. Each row is a RelativeLayout holding a MiEditText and a
 * MiTextView label drawn over the field's left padding. The constructor builds the views and then
 * attaches the caller's focus listener to both fields, while the click listener goes to the submit
 * button. The host reads the entered text through getUsername and getPassword and recognises the
 * button by getSubmitButtonId.
 */
package com.pelrenia.gamecenter.sdk;

import static com.pelrenia.gamecenter.sdk.ui.ActionView.scaleForDensity;

import android.content.Context;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiEditText;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

/**
 * 表单视图，承载两个输入框以及提交按钮
 *
 */
public class LoginFormView2 extends LinearLayout {

    /**
     * Held so buildViews can pass it to the submit button; it must be set before buildViews runs.
     */
    private OnClickListener clickListener;
    
    private MiEditText usernameInput;
    private MiEditText passwordInput;
    private MiButton submitButton;

    /** 构造器 */
    public LoginFormView2(Context context, OnClickListener clickListener, OnFocusChangeListener focusChangeListener) {
        super(context);
        this.clickListener = clickListener;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // buildViews creates the fields, so the focus listeners below can only be attached after
        // it; before that both fields are null.
        buildViews();
        usernameInput.setOnFocusChangeListener(focusChangeListener);
        passwordInput.setOnFocusChangeListener(focusChangeListener);
    }

    private void buildViews() {
        RelativeLayout r = new RelativeLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                scaleForDensity(85));
        // Each row gets side margins of 30 and a top margin of 30. With the button's 40 top
        // margin, 98 height and 25 bottom margin, the form's height before scaling is
        // 30+85+30+85+40+98+25 = 393.
        lp.setMargins(scaleForDensity(30), scaleForDensity(30), scaleForDensity(30), 0);
        addView(r, lp);
        // 第一个输入框
        usernameInput = new MiEditText(getContext());
        usernameInput.setHintTextColor(0xFFCCCCCC);
        usernameInput.setTextColor(0xFF333333);
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        usernameInput.setTextSize(16);
        usernameInput.setHint(ResourceManager.getInstance().getString(-1382157487));
        usernameInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(
                980036377));
        // Left padding of 130 keeps typed text clear of the label that sits over the field's left
        // edge.
        usernameInput.setPadding(scaleForDensity(130), 0, scaleForDensity(20), 0);

        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) scaleForDensity(95));
        r.addView(usernameInput, lp0);

        MiTextView userNameLabel = new MiTextView(getContext());
        userNameLabel.setTextSize(16);
        userNameLabel.setLocalizedText(-1510776523);
        userNameLabel.setTextColor(0xFF333333);

        RelativeLayout.LayoutParams lp00 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The label is pinned to the row's left edge and centred vertically, so it overlays the
        // padded area of the field.
        lp00.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp00.addRule(RelativeLayout.CENTER_VERTICAL);
        lp00.leftMargin = scaleForDensity(20);
        r.addView(userNameLabel, lp00);

        RelativeLayout r2 = new RelativeLayout(getContext());
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                scaleForDensity(85));
        lp2.setMargins(scaleForDensity(30), scaleForDensity(30), scaleForDensity(30), 0);
        addView(r2, lp2);
        // 第二个输入框
        passwordInput = new MiEditText(getContext());
        passwordInput.setHintTextColor(0xFFCCCCCC);
        passwordInput.setTextColor(0xFF333333);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTextSize(16);
        passwordInput.setHint(ResourceManager.getInstance().getString(-1742126426));
        passwordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(
                980036377));
        // Left padding here is 160, wider than the first field's 130, so text starts further right
        // in this row.
        passwordInput.setPadding(scaleForDensity(160), 0, scaleForDensity(20), 0);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) scaleForDensity(95));
        r2.addView(passwordInput, lp1);

        MiTextView pwdLabel = new MiTextView(getContext());
        pwdLabel.setTextSize(16);
        pwdLabel.setLocalizedText(-1741895632);
        pwdLabel.setTextColor(0xFF333333);

        RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp10.addRule(RelativeLayout.BELOW, r.getId());
        lp10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp10.addRule(RelativeLayout.CENTER_VERTICAL);
        lp10.leftMargin = scaleForDensity(20);
        r2.addView(pwdLabel, lp10);

        // 提交按钮
        submitButton = new MiButton(getContext(), clickListener);
        submitButton.setTextColor(0xFFFFFFFF);
        submitButton.setLocalizedText(729542621);
        submitButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
        LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                scaleForDensity(98));
        lp3.setMargins(scaleForDensity(30), scaleForDensity(40), scaleForDensity(30), scaleForDensity(25));
        addView(submitButton, lp3);
    }

    /**
     * Lets the shared click listener recognise a click on the submit button; it returns whatever
     * id the MiButton currently holds.
     */
    public int getSubmitButtonId() {
        return submitButton.getId();
    }

    /**
     * Reads the field's current text at call time, untrimmed and unvalidated.
     */
    public String getUsername() {
        return usernameInput.getText().toString();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

}
