/*
 * Builds, in code, a vertical form with an account row, a masked password row, an agreement row
 * with a check box and a link, and a full-width submit button, all sized through BasePage scaling.
 * The host passes one click listener and one focus listener at construction. The click listener is
 * shared by the submit button, the send-code button and the agreement link, and the id getters let
 * the host tell them apart. A watcher on the account field cleans edited text and empties the
 * password when an edit starts at index 0. Callers read input through getAccount and getPassword
 * and can cover the account row with setMaskVisible.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BasePage;
import com.pelrenia.gamecenter.sdk.ui.InputField;
import com.pelrenia.gamecenter.sdk.ui.LabelView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;
import com.pelrenia.gamecenter.sdk.ui.StyledButton;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

public class AgreementFormView extends LinearLayout {
    /**
     * Handed to three child views during buildLayout, so a click on any of them reaches this one
     * listener.
     */
    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusListener;
    /**
     * These start null and are filled by buildLayout, which the constructor always runs, so the
     * getters and setMaskVisible find them set on any constructed instance.
     */
    private InputField accountInput = null;
    private InputField passwordInput = null;
    private StyledButton sendCodeButton = null;
    private StyledButton submitButton = null;
    private ImageView clearIcon = null;
    private FrameLayout maskLayer = null;
    private LabelView protocolLink = null;

    /**
     * The listeners are stored before buildLayout because buildLayout passes them to child views
     * as it creates them; building first would attach null listeners.
     */
    public AgreementFormView(Context context, View.OnClickListener listener, View.OnFocusChangeListener focusListener) {
        super(context);
        this.clickListener = listener;
        this.focusListener = focusListener;
        // 1 is LinearLayout.VERTICAL, so rows stack top to bottom; -1 (MATCH_PARENT) takes the
        // parent's width and -2 (WRAP_CONTENT) gives just the rows' total height.
        setOrientation(1);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        buildLayout();
    }

    /**
     * Each addView appends, so the order of these blocks is the on-screen order from top to
     * bottom; inside a RelativeLayout, children added later are drawn above earlier ones.
     */
    private void buildLayout() {
        RelativeLayout accountLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(-1, BasePage.scaleFromDesign20(85));
        accountLayoutParams.setMargins(BasePage.scaleFromDesign20(30), 0, BasePage.scaleFromDesign20(30), 0);
        addView(accountLayout, accountLayoutParams);
        this.accountInput = new InputField(getContext());
        this.accountInput.setHintTextColor(-3355444);
        this.accountInput.setTextColor(-13421773);
        this.accountInput.setTextSize(16.0f);
        this.accountInput.setHint(ResourceManager.getInstance().getString(880726256));
        this.accountInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1866562052));
        // The left padding leaves room for the label laid over the field's left edge, so typed
        // text starts to its right.
        this.accountInput.setPadding(BasePage.scaleFromDesign15(80), 0, 0, 0);
        EditTextHelper.limitInput(this.accountInput);
        // Only the account field reports focus changes to the host.
        this.accountInput.setOnFocusChangeListener(this.focusListener);
        this.accountInput.addTextChangedListener(new TextWatcher() {
            // True only while the watcher writes cleaned text back: setText calls onTextChanged
            // again at once with start 0, and that nested call would otherwise take the
            // password-clearing branch.
            private boolean rewriting;

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // As AccountTextWatcher does for LoginPanel: sanitizes the account text, and a change at
            // the start clears the password. Its own setText is skipped, so the password stays.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (rewriting) {
                    return;
                }
                // start is the index where the edit began. Typing a fifth character into four
                // existing ones gives start 4, so the text is cleaned. Typing into an empty field,
                // deleting the first character or replacing all text gives start 0, which skips
                // cleaning and empties the password instead.
                if (start > 0) {
                    String text = accountInput.getText().toString();
                    String cleaned = LocalUtils.removeIllegalChars(text);
                    if (!text.equals(cleaned)) {
                        rewriting = true;
                        try {
                            accountInput.setText(cleaned);
                        } finally {
                            rewriting = false;
                        }
                    }
                    // Runs on every edit with start above 0, changed or not, so an edit in the
                    // middle of the text also sends the cursor to the end.
                    accountInput.setSelection(accountInput.length());
                } else if (passwordInput != null) {
                    passwordInput.setText("");
                }
            }
        });
        RelativeLayout.LayoutParams accountInputParams = new RelativeLayout.LayoutParams(-1, -1);
        accountLayout.addView(this.accountInput, accountInputParams);
        LabelView accountLabel = new LabelView(getContext());
        accountLabel.setTextSize(16.0f);
        accountLabel.setLabelText(-1501623662);
        accountLabel.setTextColor(-13421773);
        RelativeLayout.LayoutParams accountLabelParams = new RelativeLayout.LayoutParams(-2, -2);
        // 9 is ALIGN_PARENT_LEFT and 15 CENTER_VERTICAL: the label sits at the row's left edge,
        // centred in its height, above the input.
        accountLabelParams.addRule(9);
        accountLabelParams.addRule(15);
        accountLabelParams.leftMargin = BasePage.scaleFromDesign20(20);
        accountLayout.addView(accountLabel, accountLabelParams);
        // It starts GONE (8) with empty text, so it takes no space in the row until made visible.
        this.sendCodeButton = new StyledButton(getContext(), this.clickListener);
        this.sendCodeButton.setVisibility(8);
        this.sendCodeButton.setTextSize(8.0f);
        this.sendCodeButton.setText("");
        this.sendCodeButton.setBackgroundDrawable(StateDrawables.createSelector(-1989802472, 1417994507));
        RelativeLayout.LayoutParams sendCodeButtonParams = new RelativeLayout.LayoutParams(BasePage.scaleFromDesign20(132), BasePage.scaleFromDesign20(66));
        // 11 is ALIGN_PARENT_RIGHT; with its 20-unit right margin it shares the right end of the
        // row with the clear icon.
        sendCodeButtonParams.addRule(11);
        sendCodeButtonParams.addRule(15);
        sendCodeButtonParams.rightMargin = BasePage.scaleFromDesign20(20);
        accountLayout.addView(this.sendCodeButton, sendCodeButtonParams);
        this.clearIcon = new ImageView(getContext());
        // Right-aligned 25 units from the edge and GONE at the start, like the send-code button.
        this.clearIcon.setVisibility(8);
        this.clearIcon.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-524040088));
        RelativeLayout.LayoutParams clearIconParams = new RelativeLayout.LayoutParams(BasePage.scaleFromDesign20(26), BasePage.scaleFromDesign20(26));
        clearIconParams.addRule(11);
        clearIconParams.addRule(15);
        clearIconParams.rightMargin = BasePage.scaleFromDesign20(25);
        accountLayout.addView(this.clearIcon, clearIconParams);
        // Added last and filling the whole row, so once shown it is drawn over the input, label,
        // button and icon.
        this.maskLayer = new FrameLayout(getContext());
        this.maskLayer.setVisibility(8);
        this.maskLayer.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(518945788));
        RelativeLayout.LayoutParams maskLayerParams = new RelativeLayout.LayoutParams(-1, -1);
        accountLayout.addView(this.maskLayer, maskLayerParams);
        RelativeLayout passwordLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(-1, BasePage.scaleFromDesign20(85));
        // Unlike the account row, this row has a 30-unit top margin, which spaces it below the
        // account row.
        passwordLayoutParams.setMargins(BasePage.scaleFromDesign20(30), BasePage.scaleFromDesign20(30), BasePage.scaleFromDesign20(30), 0);
        addView(passwordLayout, passwordLayoutParams);
        this.passwordInput = new InputField(getContext());
        this.passwordInput.setHintTextColor(-3355444);
        this.passwordInput.setTextColor(-13421773);
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so typed characters
        // are masked.
        this.passwordInput.setInputType(129);
        this.passwordInput.setTextSize(16.0f);
        this.passwordInput.setHint(ResourceManager.getInstance().getString(-1382157487));
        this.passwordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1866562052));
        this.passwordInput.setPadding(BasePage.scaleFromDesign15(80), 0, 0, 0);
        RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(-1, -1);
        passwordLayout.addView(this.passwordInput, passwordInputParams);
        LabelView passwordLabel = new LabelView(getContext());
        passwordLabel.setTextSize(16.0f);
        passwordLabel.setLabelText(-1299117724);
        passwordLabel.setTextColor(-13421773);
        RelativeLayout.LayoutParams passwordLabelParams = new RelativeLayout.LayoutParams(-2, -2);
        passwordLabelParams.addRule(9);
        passwordLabelParams.addRule(15);
        passwordLabelParams.leftMargin = BasePage.scaleFromDesign20(20);
        passwordLayout.addView(passwordLabel, passwordLabelParams);
        LinearLayout protocolLayout = new LinearLayout(getContext());
        // 4 is INVISIBLE: the row is not drawn but keeps its height, so the submit button stays at
        // the same position.
        protocolLayout.setVisibility(4);
        protocolLayout.setGravity(16);
        LinearLayout.LayoutParams protocolLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        protocolLayoutParams.setMargins(0, BasePage.scaleFromDesign20(40), 0, 0);
        addView(protocolLayout, protocolLayoutParams);
        CheckBox protocolCheckBox = new CheckBox(getContext());
        protocolCheckBox.setButtonDrawable(StateDrawables.createCheckableSelector(-269046060, -269041571));
        protocolCheckBox.setGravity(17);
        // Checked before its listener is attached, so no change event fires for this starting
        // state; agreed already begins true to match.
        protocolCheckBox.setChecked(true);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box is held in no field, so this flag is the only way the rest of the
                // package sees its state.
                AgreementFormView.this.agreed = isChecked;
            }
        };
        protocolCheckBox.setOnCheckedChangeListener(listener);
        LinearLayout.LayoutParams protocolCheckBoxParams = new LinearLayout.LayoutParams(30, 30);
        protocolCheckBoxParams.leftMargin = BasePage.scaleFromDesign20(30);
        protocolLayout.addView(protocolCheckBox, protocolCheckBoxParams);
        LabelView protocolLabel = new LabelView(getContext());
        protocolLabel.setTextSize(13.0f);
        protocolLabel.setLabelText(1719299609);
        protocolLabel.setTextColor(-13421773);
        LinearLayout.LayoutParams protocolLabelParams = new LinearLayout.LayoutParams(-2, -2);
        protocolLabelParams.leftMargin = BasePage.scaleFromDesign15(8);
        protocolLayout.addView(protocolLabel, protocolLabelParams);
        this.protocolLink = new LabelView(getContext());
        this.protocolLink.setTextSize(13.0f);
        this.protocolLink.setLabelText(1719299610);
        this.protocolLink.setTextColor(-16744975);
        // Shares the host click listener; getProtocolLinkId exposes its id so the listener can
        // recognise it.
        this.protocolLink.setOnClickListener(this.clickListener);
        LinearLayout.LayoutParams protocolLinkParams = new LinearLayout.LayoutParams(-2, -2);
        protocolLinkParams.leftMargin = BasePage.scaleFromDesign15(3);
        protocolLayout.addView(this.protocolLink, protocolLinkParams);
        this.submitButton = new StyledButton(getContext(), this.clickListener);
        this.submitButton.setTextColor(-1);
        this.submitButton.setLabel(864538776);
        this.submitButton.setBackgroundDrawable(StateDrawables.createSelector(2108201599, 88516552));
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(-1, BasePage.scaleFromDesign20(98));
        // 40 units above separate it from the agreement row, and 25 below leave space at the
        // bottom of the form.
        submitButtonParams.setMargins(BasePage.scaleFromDesign20(30), BasePage.scaleFromDesign20(40), BasePage.scaleFromDesign20(30), BasePage.scaleFromDesign20(25));
        addView(this.submitButton, submitButtonParams);
    }

    /**
     * Returns the field's text as it stands, untrimmed, after any cleaning the watcher applied.
     */
    public String getAccount() {
        return this.accountInput.getText().toString();
    }

    // Updated by the agreement box's change listener when the box is toggled.
    boolean agreed = true;

    // Intentionally does nothing.
    public void setProtocolVisible(boolean visible) {
    }

    /**
     * Empty after any account edit that began at index 0, because the account watcher clears it.
     */
    public String getPassword() {
        return this.passwordInput.getText().toString();
    }

    /**
     * true shows the mask with VISIBLE (0) over the account row; false removes it with GONE (8),
     * so it takes no space.
     */
    public void setMaskVisible(boolean visiable) {
        if (!visiable) {
            this.maskLayer.setVisibility(8);
        } else {
            this.maskLayer.setVisibility(0);
        }
    }

    /**
     * Lets the shared click listener recognise the submit button by comparing a clicked view's id;
     * the id is whatever the button holds, as none is assigned here.
     */
    public int getSubmitButtonId() {
        return this.submitButton.getId();
    }

    /**
     * Same role as getSubmitButtonId, for the agreement link.
     */
    public int getProtocolLinkId() {
        return this.protocolLink.getId();
    }
}
