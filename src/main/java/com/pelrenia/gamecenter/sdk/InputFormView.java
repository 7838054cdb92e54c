/*
 * Builds, in code, a vertical form of four input rows (account, password, repeat password and new
 * password) and a full-width submit button, sized through ActionView scaling. The constructor
 * stores the host's click and focus listeners and then builds the layout. The focus listener goes
 * only to the account field and the click listener only to the submit button, whose id the host
 * can read through getSubmitButtonId. Each getter returns one field's current text, and
 * setMaskVisible shows or hides an overlay on the account row. Unlike AgreementFormView, no text
 * watcher is attached, so nothing here clears a password when the account changes.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.InputField;
import com.pelrenia.gamecenter.sdk.ui.LabelView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;
import com.pelrenia.gamecenter.sdk.ui.StyledButton;

public class InputFormView extends LinearLayout {
    /**
     * Both listeners are kept so buildLayout can pass them to the account field and the submit
     * button.
     */
    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusListener;
    /**
     * Filled by buildLayout, which the constructor always runs, so the getters and setMaskVisible
     * find them set.
     */
    private InputField accountInput = null;
    private InputField passwordInput = null;
    private InputField repeatPasswordInput = null;
    private InputField newPasswordInput = null;
    private StyledButton submitButton = null;
    private ImageView clearIcon = null;
    private FrameLayout maskLayer = null;

    /**
     * The listeners are stored before buildLayout because buildLayout hands them to child views as
     * it creates them; building first would attach null listeners.
     */
    public InputFormView(Context context, View.OnClickListener listener, View.OnFocusChangeListener focusListener) {
        super(context);
        this.clickListener = listener;
        this.focusListener = focusListener;
        // 1 is LinearLayout.VERTICAL; -1 (MATCH_PARENT) takes the parent's width and -2
        // (WRAP_CONTENT) gives just the rows' total height.
        setOrientation(1);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        buildLayout();
    }

    /**
     * Each addView appends, so the blocks below give the on-screen order, top to bottom; inside
     * each RelativeLayout, later children are drawn over earlier ones.
     */
    private void buildLayout() {
        RelativeLayout accountLayout = new RelativeLayout(getContext());
        // Each row is 85 design units tall through scaleForDensity, with 30-unit side margins.
        // Only this first row has no top margin; later rows sit 30 units below the previous one.
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(85));
        accountLayoutParams.setMargins(ActionView.scaleForDensity(30), 0, ActionView.scaleForDensity(30), 0);
        addView(accountLayout, accountLayoutParams);
        this.accountInput = new InputField(getContext());
        this.accountInput.setHintTextColor(-3355444);
        this.accountInput.setTextColor(-13421773);
        this.accountInput.setTextSize(16.0f);
        this.accountInput.setHint(ResourceManager.getInstance().getString(880726256));
        this.accountInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1866562052));
        // Padding goes through scaleToDevice while row sizes use scaleForDensity; the left padding
        // keeps typed text clear of the label laid over the field's left edge.
        this.accountInput.setPadding(ActionView.scaleToDevice(80), 0, 0, 0);
        EditTextHelper.limitInput(this.accountInput);
        // Only the account field reports focus changes to the host.
        this.accountInput.setOnFocusChangeListener(this.focusListener);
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
        accountLabelParams.leftMargin = ActionView.scaleForDensity(20);
        accountLayout.addView(accountLabel, accountLabelParams);
        this.clearIcon = new ImageView(getContext());
        // Starts GONE (8); 11 is ALIGN_PARENT_RIGHT, so it sits 25 units from the row's right
        // edge.
        this.clearIcon.setVisibility(8);
        this.clearIcon.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-524040088));
        RelativeLayout.LayoutParams clearIconParams = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(26), ActionView.scaleForDensity(26));
        clearIconParams.addRule(11);
        clearIconParams.addRule(15);
        clearIconParams.rightMargin = ActionView.scaleForDensity(25);
        accountLayout.addView(this.clearIcon, clearIconParams);
        // Added last and filling the row, so once shown it covers the input, label and icon.
        this.maskLayer = new FrameLayout(getContext());
        this.maskLayer.setVisibility(8);
        this.maskLayer.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(518945788));
        RelativeLayout.LayoutParams maskLayerParams = new RelativeLayout.LayoutParams(-1, -1);
        accountLayout.addView(this.maskLayer, maskLayerParams);
        RelativeLayout passwordLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(85));
        passwordLayoutParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), 0);
        addView(passwordLayout, passwordLayoutParams);
        this.passwordInput = new InputField(getContext());
        this.passwordInput.setHintTextColor(-3355444);
        this.passwordInput.setTextColor(-13421773);
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so typed characters
        // are masked.
        this.passwordInput.setInputType(129);
        this.passwordInput.setTextSize(16.0f);
        this.passwordInput.setHint(ResourceManager.getInstance().getString(-1609695237));
        this.passwordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1866562052));
        // Both password rows pad by 100 and the new-password row by 120, against 80 for the
        // account row, to clear each row's own label.
        this.passwordInput.setPadding(ActionView.scaleToDevice(100), 0, 0, 0);
        RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(-1, -1);
        passwordLayout.addView(this.passwordInput, passwordInputParams);
        LabelView passwordLabel = new LabelView(getContext());
        passwordLabel.setTextSize(16.0f);
        passwordLabel.setLabelText(-1609464443);
        passwordLabel.setTextColor(-13421773);
        RelativeLayout.LayoutParams passwordLabelParams = new RelativeLayout.LayoutParams(-2, -2);
        passwordLabelParams.addRule(9);
        passwordLabelParams.addRule(15);
        passwordLabelParams.leftMargin = ActionView.scaleForDensity(20);
        passwordLayout.addView(passwordLabel, passwordLabelParams);
        RelativeLayout repeatPasswordLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams repeatPasswordLayoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(85));
        repeatPasswordLayoutParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), 0);
        addView(repeatPasswordLayout, repeatPasswordLayoutParams);
        this.repeatPasswordInput = new InputField(getContext());
        this.repeatPasswordInput.setHintTextColor(-3355444);
        this.repeatPasswordInput.setTextColor(-13421773);
        // Masked in the same way as the password field.
        this.repeatPasswordInput.setInputType(129);
        this.repeatPasswordInput.setTextSize(16.0f);
        this.repeatPasswordInput.setHint(ResourceManager.getInstance().getString(-1511007317));
        this.repeatPasswordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1866562052));
        this.repeatPasswordInput.setPadding(ActionView.scaleToDevice(100), 0, 0, 0);
        RelativeLayout.LayoutParams repeatPasswordInputParams = new RelativeLayout.LayoutParams(-1, -1);
        repeatPasswordLayout.addView(this.repeatPasswordInput, repeatPasswordInputParams);
        LabelView repeatPasswordLabel = new LabelView(getContext());
        repeatPasswordLabel.setTextSize(16.0f);
        repeatPasswordLabel.setLabelText(-1510776523);
        repeatPasswordLabel.setTextColor(-13421773);
        RelativeLayout.LayoutParams repeatPasswordLabelParams = new RelativeLayout.LayoutParams(-2, -2);
        repeatPasswordLabelParams.addRule(9);
        repeatPasswordLabelParams.addRule(15);
        repeatPasswordLabelParams.addRule(3, passwordLayout.hashCode());
        repeatPasswordLabelParams.leftMargin = ActionView.scaleForDensity(20);
        repeatPasswordLayout.addView(repeatPasswordLabel, repeatPasswordLabelParams);
        RelativeLayout newPasswordLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams newPasswordLayoutParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(85));
        newPasswordLayoutParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), ActionView.scaleForDensity(30), 0);
        addView(newPasswordLayout, newPasswordLayoutParams);
        this.newPasswordInput = new InputField(getContext());
        this.newPasswordInput.setHintTextColor(-3355444);
        this.newPasswordInput.setTextColor(-13421773);
        // Also masked with input type 129.
        this.newPasswordInput.setInputType(129);
        this.newPasswordInput.setTextSize(16.0f);
        this.newPasswordInput.setHint(ResourceManager.getInstance().getString(-1742126426));
        this.newPasswordInput.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1866562052));
        this.newPasswordInput.setPadding(ActionView.scaleToDevice(120), 0, 0, 0);
        RelativeLayout.LayoutParams newPasswordInputParams = new RelativeLayout.LayoutParams(-1, -1);
        newPasswordLayout.addView(this.newPasswordInput, newPasswordInputParams);
        LabelView newPasswordLabel = new LabelView(getContext());
        newPasswordLabel.setTextSize(16.0f);
        newPasswordLabel.setLabelText(-1741895632);
        newPasswordLabel.setTextColor(-13421773);
        RelativeLayout.LayoutParams newPasswordLabelParams = new RelativeLayout.LayoutParams(-2, -2);
        newPasswordLabelParams.addRule(3, repeatPasswordLayout.getId());
        newPasswordLabelParams.addRule(9);
        newPasswordLabelParams.addRule(15);
        newPasswordLabelParams.leftMargin = ActionView.scaleForDensity(20);
        newPasswordLayout.addView(newPasswordLabel, newPasswordLabelParams);
        // The only view here that gets the host click listener.
        this.submitButton = new StyledButton(getContext(), this.clickListener);
        this.submitButton.setTextColor(-1);
        this.submitButton.setLabel(-1425260927);
        this.submitButton.setBackgroundDrawable(StateDrawables.createStateDrawable(2108201599, 88516552));
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(98));
        // 40 units above separate it from the last input row, and 25 below leave space at the
        // bottom of the form.
        submitButtonParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(40), ActionView.scaleForDensity(30), ActionView.scaleForDensity(25));
        addView(this.submitButton, submitButtonParams);
    }

    public String getAccount() {
        // Returns the field's text as it stands, untrimmed.
        return this.accountInput.getText().toString();
    }

    /**
     * true shows the mask with VISIBLE (0); false removes it with GONE (8), so it takes no space.
     */
    public void setMaskVisible(boolean visiable) {
        if (!visiable) {
            this.maskLayer.setVisibility(8);
        } else {
            this.maskLayer.setVisibility(0);
        }
    }

    public String getPassword() {
        return this.passwordInput.getText().toString();
    }

    public String getRepeatPassword() {
        // Returned as typed; this class never compares it with getPassword.
        return this.repeatPasswordInput.getText().toString();
    }

    public String getNewPassword() {
        // Read from the fourth row, the one padded by 120.
        return this.newPasswordInput.getText().toString();
    }

    /**
     * Lets the host's click listener recognise the submit button by comparing ids; the id is
     * whatever the button holds, as none is assigned here.
     */
    public int getSubmitButtonId() {
        return this.submitButton.getId();
    }
}
