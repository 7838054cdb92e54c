/*
 * Vertical verification-code form with three parts: a hint row showing the phone number from the
 * Intent; a row with a code field, its label and a send-code button; and a full-width confirm
 * button. Both buttons share one click listener, so the host tells them apart through
 * getSendCodeButtonId and getConfirmButtonId. The host drives the send button through
 * setSendCodeEnabled and setSendCodeText. The focus listener is attached only to the code field.
 */
package com.pelrenia.gamecenter.sdk;

import static com.pelrenia.gamecenter.sdk.ui.ActionView.scaleForDensity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiEditText;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

/**
 * 输入验证码的视图，承载验证码输入框、发送按钮以及确认按钮
 */
public class VerifyCodeView extends LinearLayout {
    
    private MiButton sendCodeButton;
    private MiEditText codeInput;
    private MiButton confirmButton;
    private OnClickListener clickListener;
    /**
     * Source of the "phone" extra shown in the hint row.
     */
    private Intent intent;

    public VerifyCodeView(Context context, OnClickListener clickListener,
            OnFocusChangeListener focusChangeListener, Intent intent) {
        super(context);
        // intent and clickListener must be set before buildViews, which reads both.
        this.intent=intent;
        this.clickListener = clickListener;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buildViews();
        codeInput.setOnFocusChangeListener(focusChangeListener);
    }
    
    /**
     * Rows are added top to bottom in call order, since this LinearLayout is vertical.
     */
    private void buildViews() {
        RelativeLayout r = new RelativeLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, scaleForDensity(60));
        lp.setMargins(scaleForDensity(30), 0, scaleForDensity(30), 0);
        addView(r, lp);

        // 包含提示信息
        TextView phoneInputLabel = new MiTextView(getContext());
        phoneInputLabel.setTextSize(12);
        // Inserts the "phone" extra into a format string from ResourceManager; a missing extra is
        // formatted as "null".
        phoneInputLabel.setText(String.format(ResourceManager.getInstance().getString(-418868943),intent.getStringExtra("phone")));
        phoneInputLabel.setTextColor(0xFF333333);
        phoneInputLabel.setGravity(Gravity.LEFT);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        r.addView(phoneInputLabel, lp1);
        // The second row holds the code field, its label and the send button, overlapping inside
        // one RelativeLayout.
        RelativeLayout r1 = new RelativeLayout(getContext());
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
        		scaleForDensity(85));
        lp2.setMargins(scaleForDensity(30), scaleForDensity(30), scaleForDensity(30), 0);
        addView(r1, lp2);
        // 验证码输入框
        codeInput = new MiEditText(getContext());
        codeInput.setHintTextColor(0xFFCCCCCC);
        codeInput.setTextColor(0xFF333333);
        codeInput.setEnabled(true);
        codeInput.setFocusable(true);
        codeInput.setSingleLine(true);
        codeInput.setMaxLines(1);
        codeInput.setTextSize(16);
        codeInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(
                2127628466));
        // Left padding of 130 keeps input clear of the overlaid label.
        codeInput.setPadding(scaleForDensity(130), 0, scaleForDensity(20), 0);

        // A fixed width of 300 leaves the right side of the row to the 220-wide send button
        // aligned right.
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(scaleForDensity(300),
                (int) scaleForDensity(95));
        r1.addView(codeInput, lp3);

        // 输入框左侧的标签
        MiTextView pwdLabel = new MiTextView(getContext());
        pwdLabel.setTextSize(16);
        pwdLabel.setLocalizedText(552567418);
        pwdLabel.setTextColor(0xFF333333);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp4.addRule(RelativeLayout.CENTER_VERTICAL);
        lp4.leftMargin = scaleForDensity(20);
        r1.addView(pwdLabel, lp4);

        // 获取验证码按钮
        sendCodeButton = new MiButton(getContext(), clickListener);
        sendCodeButton.setTextColor(0xFF000000);
        sendCodeButton.setLocalizedText(134687136);
        sendCodeButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(-855099108, -855109781, 315528115));
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(scaleForDensity(220),
                scaleForDensity(88));
        lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        r1.addView(sendCodeButton, lp5);

        // 确认按钮
        confirmButton = new MiButton(getContext(), clickListener);
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setLocalizedText(729542621);
        confirmButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
        LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                scaleForDensity(98));
        // A top margin of 90 before scaling sets the confirm button well below the code row.
        // Before scaling, the form totals 60+30+85+90+98+25 = 388.
        lp6.setMargins(scaleForDensity(30), scaleForDensity(90), scaleForDensity(30), scaleForDensity(25));
        addView(confirmButton, lp6);
    }
    
    public int getSendCodeButtonId() {
        return sendCodeButton.getId();
    }
    
    public void setSendCodeEnabled(Boolean enabled) {
        // The Boolean object is unboxed here, so passing null throws NullPointerException.
        this.sendCodeButton.setEnabled(enabled?true:false);
    }
    
    public void setSendCodeText(String text) {
        // Replaces the send button's localized label with the given text.
        this.sendCodeButton.setText(text);
    }
    
    public String getCode() {
        // Returns the code field's text at call time, untrimmed.
        return codeInput.getText().toString();
    }
    
    public int getConfirmButtonId() {
        return confirmButton.getId();
    }

}
