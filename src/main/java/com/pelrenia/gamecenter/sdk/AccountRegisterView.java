/*
 * Builds a registration form: a header band with a label and divider, username and password rows
 * whose labels overlay the fields' left padding, a submit button, a row of two equal-width buttons
 * and, optionally, an agreement row with a clickable label. The three buttons and the agreement
 * label share the single click listener given to the constructor, and the id getters let that
 * listener tell them apart. An IllegalCharWatcher on the username field reads usernameEdit and
 * passwordEdit directly. It strips disallowed characters and clears the password on edits at the
 * start, so fill the form with setUsername before setPassword.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiEditText;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class AccountRegisterView extends LinearLayout{

    /**
     * Chosen once in the constructor; decides the header height and whether the agreement line,
     * the agreement row and agreementLabel are built at all.
     */
    private Boolean showAgreement;
    /**
     * Shared by submitButton, leftButton, rightButton and agreementLabel; the handler
     * distinguishes them by view id.
     */
    private View.OnClickListener clickListener;
    private LinearLayout buttonRow;
    private MiButton leftButton;
    private MiButton rightButton;
    /**
     * A 5x5 pixel blank view in the header; it becomes focusable only in requestInitialFocus,
     * giving focus somewhere to go other than the edit fields.
     */
    private View focusAnchor;
    private LinearLayout agreementRow;
    private MiTextView agreementLabel;
    private MiTextView hintLabel;

    private MiButton submitButton;

    /**
     * Package-private so IllegalCharWatcher can read and rewrite them; both are assigned in
     * buildLayout, usernameEdit before passwordEdit.
     */
    EditText passwordEdit;
    EditText usernameEdit;
    
    
    /**
     * showAgreement must be non-null, since the ternary below unboxes it.
     */
    public AccountRegisterView(Context context, View.OnClickListener onClickListener, Boolean showAgreement) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        clickListener = onClickListener;
        this.showAgreement = showAgreement ? true : false ;
        // Runs last because buildLayout reads showAgreement and clickListener.
        buildLayout();
    }
    
    /**
     * Everything sits in one RelativeLayout of fixed height (670 through
     * ActionView.scaleForDensity). The header gets id 1 and the content area is placed BELOW it.
     * Inside the content, each row is chained BELOW the previous one by an id taken from that
     * view's hashCode.
     */
    private void buildLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        this.addView(relativeLayout, new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(670)));
        
        RelativeLayout relativeLayout2 = new RelativeLayout(getContext());
        relativeLayout2.setId(1);
        android.widget.RelativeLayout.LayoutParams param;
        // With the agreement row shown, the header shrinks from 100 to 60 (before scaling),
        // leaving more of the fixed 670 height to the content below.
        if (showAgreement){
            param = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(60));
        } else {
            param = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(100));
        }
        // Rule 10 is ALIGN_PARENT_TOP.
        param.addRule(10);
        relativeLayout.addView(relativeLayout2, param);
        
        this.focusAnchor = new View(getContext());
        android.widget.RelativeLayout.LayoutParams params2 = new android.widget.RelativeLayout.LayoutParams(5, 5);
        relativeLayout2.addView(this.focusAnchor, params2);
        
        // This local label, not the hintLabel field, is the one placed in the header; it uses the
        // same localized text key as submitButton.
        MiTextView hintLabel = new MiTextView(getContext());
        hintLabel.setTextSize(ActionView.pxToSp(35));
        hintLabel.setTextColor(-13421773);
        hintLabel.setLocalizedText(-2128682917);
        android.widget.RelativeLayout.LayoutParams param1 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        // Rule 15 is CENTER_VERTICAL within the header.
        param1.addRule(15);
        param1.setMargins(ActionView.scaleForDensity(20), 0, 0, 0);
        relativeLayout2.addView(hintLabel, param1);
        
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(-1579033);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A 2-pixel-high full-width line. Rule 12 (ALIGN_PARENT_BOTTOM) pins it to the header's
        // lower edge as a divider, inset 20 scaled on each side.
        android.widget.RelativeLayout.LayoutParams param2 = new android.widget.RelativeLayout.LayoutParams(-1, 2);
        param2.addRule(12);
        param2.setMargins(ActionView.scaleForDensity(20), 0, ActionView.scaleForDensity(20), 0);
        relativeLayout2.addView(imageView, param2);

        RelativeLayout relativeLayout4 = new RelativeLayout(getContext());
        android.widget.RelativeLayout.LayoutParams param3 = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        // Rule 3 is BELOW; anchor 1 is the header's id set above.
        param3.addRule(3, 1);
        relativeLayout.addView(relativeLayout4, param3);

        this.hintLabel = new MiTextView(getContext());

        RelativeLayout relativeLayout5 = new RelativeLayout(getContext());
        // The id comes from hashCode so later BELOW rules can name this row.
        relativeLayout5.setId(relativeLayout5.hashCode());
        android.widget.RelativeLayout.LayoutParams param4 = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(95));
        param4.setMargins(ActionView.scaleForDensity(20), ActionView.scaleForDensity(25), ActionView.scaleForDensity(20),
                0);
        relativeLayout4.addView(relativeLayout5, param4);
        
        EditText edit = new MiEditText(getContext());
        EditText editText = usernameEdit = edit;
        editText .setId( editText.hashCode());
        editText = usernameEdit;
        editText.setTextColor(-13421773);
        editText = this.usernameEdit;
        editText.setHintTextColor(-3355444);
        editText = this.usernameEdit;
        // Every change to the username runs the watcher, which may rewrite this field and clear
        // passwordEdit.
        editText.addTextChangedListener(new IllegalCharWatcher(this));
        editText = this.usernameEdit;
        editText.setEnabled(true);
        editText = this.usernameEdit;
        editText.setFocusable(true);
        editText = this.usernameEdit;
        editText.setSingleLine(true);
        editText = this.usernameEdit;
        editText.setMaxLines(1);
        editText = this.usernameEdit;
        editText.setTextSize(16f);
        editText = this.usernameEdit;
        // Left padding of 100 scaled keeps typed text clear of the label overlaid at the row's
        // left edge.
        editText.setPadding(ActionView.scaleForDensity(100), 0, ActionView.scaleForDensity(20), 0);
        editText = this.usernameEdit;
        editText.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
        editText = this.usernameEdit;
        editText.setHint(ResourceManager.getInstance().getString(798744238));
        android.widget.RelativeLayout.LayoutParams param5 = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(95));
        relativeLayout5.addView(this.usernameEdit, param5);
        MiTextView imageView2 = new MiTextView(getContext());
        imageView2.setTextSize(16f);
        imageView2.setLocalizedText(-1501623662);
        imageView2.setTextColor(-13421773);
        android.widget.RelativeLayout.LayoutParams param6 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        // Rules 9 (ALIGN_PARENT_LEFT) and 15 (CENTER_VERTICAL) overlay the label on the edit
        // field's padded left area, 25 scaled in.
        param6.addRule(9);
        param6.addRule(15);
        param6.leftMargin =ActionView.scaleForDensity(25);
        relativeLayout5.addView(imageView2, param6);

        RelativeLayout relativeLayout6 = new RelativeLayout(getContext());
        relativeLayout6.setId(relativeLayout6.hashCode());
        android.widget.RelativeLayout.LayoutParams param7 = new android.widget.RelativeLayout.LayoutParams(-1,
                ActionView.scaleForDensity(95));
        // Chains the password row BELOW the username row.
        param7.addRule(3, relativeLayout5.getId());
        param7.setMargins(ActionView.scaleForDensity(20), ActionView.scaleForDensity(20), ActionView.scaleForDensity(20), 0);
        relativeLayout4.addView(relativeLayout6, param7);
        
        EditText edit6 = new MiEditText(getContext());
        EditText editText3 = this.passwordEdit = edit6;
        editText3.setId(editText3.hashCode());
        editText3 = this.passwordEdit;
        editText3.setTextColor(-13421773);
        editText3 = this.passwordEdit;
        editText3.setHintTextColor(-3355444);
        editText3 = this.passwordEdit;
        editText3.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(980036377));
        editText3 = this.passwordEdit;
        editText3.setEnabled(true);
        editText3 = this.passwordEdit;
        editText3.setSingleLine(true);
        editText3 = this.passwordEdit;
        editText3.setMaxLines(1);
        editText3 = this.passwordEdit;
        editText3.setFocusable(true);
        editText3 = this.passwordEdit;
        editText3.setTextSize(16f);
        editText3 = this.passwordEdit;
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so input is masked.
        editText3.setInputType(129);
        editText3 = this.passwordEdit;
        editText3.setHint(ResourceManager.getInstance().getString(798744239));
        editText3 = this.passwordEdit;
        editText3.setPadding(ActionView.scaleForDensity(100), 0, ActionView.scaleForDensity(20), 0);
        android.widget.RelativeLayout.LayoutParams param8 = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(95));
        relativeLayout6.addView(this.passwordEdit, param8);
        MiTextView view = new MiTextView(getContext());
        MiTextView textView3 = view;
        textView3.setTextColor(-13421773);
        textView3 = view;
        textView3.setLocalizedText(-1299117724);
        android.widget.RelativeLayout.LayoutParams param9 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        param9.addRule(9);
        param9.addRule(15);
        param9.leftMargin = ActionView.scaleForDensity(25);
        relativeLayout6.addView(view, param9);

        submitButton = new MiButton(getContext(), clickListener);
        submitButton.setId(submitButton.hashCode());
        submitButton.setLocalizedText(-2128682917);
        submitButton.setTextColor(-1);
        submitButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
        android.widget.RelativeLayout.LayoutParams param10 = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(98));
        param10.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(40), ActionView.scaleForDensity(30), ActionView.scaleForDensity(20));
        // Anchors by relativeLayout6.hashCode(), which equals the id it was given above, so the
        // button sits below the password row.
        param10.addRule(3, relativeLayout6.hashCode());
        relativeLayout4.addView(submitButton, param10);
        
        LinearLayout linearLayout = this.buttonRow = new LinearLayout(getContext());
        // Orientation 0 is HORIZONTAL.
        linearLayout.setOrientation(0);
        linearLayout = this.buttonRow;
        linearLayout.setId(linearLayout.hashCode());
        
        LinearLayout linearLayout2 = this.buttonRow;
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        // Places the two-button row BELOW submitButton.
        layoutParams.addRule(3, submitButton.getId());
        layoutParams.bottomMargin = ActionView.scaleForDensity(20);
        relativeLayout4.addView(linearLayout2, layoutParams);
        
        leftButton = new MiButton(getContext(), clickListener);
        leftButton.setId(leftButton.hashCode());
        leftButton.setTextColor(-1);
        leftButton.setLocalizedText(-1791402643);
        leftButton.setBackgroundDrawable(CryptoUtils.createStateDrawable2(-1426096109, -1426091620));
        // Both buttons use weight 1.0, so they split the row evenly. Margins of 30/5 and 5/30
        // leave 10 scaled between them and 30 at each outer edge.
        LayoutParams par = new LayoutParams(-1, ActionView.scaleForDensity(98), 1.0f);
        par.setMargins(ActionView.scaleForDensity(30), 0, ActionView.scaleForDensity(5), 0);
        this.buttonRow.addView(leftButton,par);
        rightButton = new MiButton(getContext(), clickListener);
        rightButton.setId(rightButton.hashCode());
        rightButton.setTextColor(-16777216);
        rightButton.setLocalizedText(-1425260927);
        rightButton.setBackgroundDrawable(CryptoUtils.createStateDrawable2(-738268523, -738599386));
        LayoutParams par2 = new LayoutParams(-1, ActionView.scaleForDensity(98), 1.0f);
        par2.setMargins(ActionView.scaleForDensity(5), 0, ActionView.scaleForDensity(30), 0);
        buttonRow.addView(rightButton,par2);
        // Built only when showAgreement is true: a 3-scaled black line below the button row, then
        // a horizontal row below it. That row holds a label, the clickable agreementLabel and an
        // icon.
        if (this.showAgreement){
            ImageView line = new ImageView(getContext());
            line.setBackgroundColor(-16777216);
            line.setId(line.hashCode());
            android.widget.RelativeLayout.LayoutParams layoutParams2 = new android.widget.RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(3));
            layoutParams2.setMargins(ActionView.scaleForDensity(10), 0, ActionView.scaleForDensity(10), 0);
            layoutParams2.addRule(3, this.buttonRow.getId());
            layoutParams2.bottomMargin = ActionView.scaleForDensity(20);
            relativeLayout4.addView(line,layoutParams2);
            
            agreementRow = new LinearLayout(getContext());
            agreementRow.setOrientation(0);
            agreementRow.setId(agreementRow.hashCode());
            android.widget.RelativeLayout.LayoutParams layoutParams3 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutParams3.addRule(3, line.getId());
            layoutParams3.addRule(15);
            relativeLayout4.addView(agreementRow,layoutParams3);

            MiTextView textViewAgreement = new MiTextView(getContext());
            textViewAgreement.setTextSize(16.0f);
            textViewAgreement.setLocalizedText(-1361230470);
            textViewAgreement.setTextColor(-13421773);
            LinearLayout.LayoutParams params680 = new LinearLayout.LayoutParams(-2, -2);
            // Gravity 17 is CENTER, which lines the row's children up vertically.
            params680.gravity = 17;
            params680.leftMargin = ActionView.scaleForDensity(60);
            agreementRow.addView(textViewAgreement, params680);
            // Constructed with clickListener so taps reach the shared listener; its hashCode id is
            // what getAgreementLabelId returns.
            MiTextView textViewFu = new MiTextView(getContext(), clickListener);
            agreementLabel = textViewFu;
            textViewFu.setId(agreementLabel.hashCode());
            agreementLabel.setTextSize(20.0f);
            // The resource string is parsed as HTML, so markup in it renders as styled text.
            agreementLabel.setText(Html.fromHtml(ResourceManager.getInstance().getString(-1785677050)));
            agreementLabel.setTextColor(-13421773);
            agreementLabel.setClickable(true);
            LinearLayout.LayoutParams params681 = new LinearLayout.LayoutParams(-2, -2);
            params681.gravity = 17;
            params681.leftMargin = ActionView.scaleForDensity(20);
            agreementRow.addView(agreementLabel, params681);

            ImageView imageViewFlag = new ImageView(getContext());
            imageViewFlag.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1050776174));
            imageViewFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params682 = new LinearLayout.LayoutParams(ActionView.scaleForDensity(50),
                    ActionView.scaleForDensity(50));
            params682.gravity = 17;
            params682.leftMargin = ActionView.scaleForDensity(20);
            agreementRow.addView(imageViewFlag, params682);
            
        }
    }

    /**
     * Makes the anchor focusable only now and moves focus to it, taking focus off the edit fields.
     */
    public void requestInitialFocus() {
        focusAnchor.setFocusable(true);
        focusAnchor.setFocusableInTouchMode(true);
        focusAnchor.requestFocus();
    }

    /**
     * A null password leaves the field as it is. Setting passwordEdit does not run the watcher,
     * which is attached only to usernameEdit.
     */
    public void setPassword(String password) {
        if (password != null) {
            this.passwordEdit.setText(password);
        }
    }

    /**
     * INVISIBLE rather than GONE, so a hidden label keeps its space in the layout.
     */
    public void setHintVisible(boolean visible) {
        this.hintLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public int getRightButtonId(){
        return this.rightButton.getId();
    }
    
    /**
     * Both setText calls replace the whole text, so the watcher sees start 0 and clears
     * passwordEdit each time; call setPassword afterwards. A null account leaves the field empty.
     * Disallowed characters are stripped, so setUsername("a b") reads back as "ab".
     */
    public void setUsername(String account) {
        this.usernameEdit.setText("");
        if (account != null) {
            this.usernameEdit.setText(account);
        }
    }

    /**
     * One flag for all three buttons; agreementLabel stays clickable either way.
     */
    public void setButtonsEnabled(boolean enabled) {
        this.leftButton.setEnabled(enabled ? true : false);
        this.submitButton.setEnabled(enabled ? true: false);
        this.rightButton.setEnabled(enabled ? true: false);
    }

    /**
     * Returns hashCode, which equals submitButton's id because buildLayout passed hashCode to
     * setId.
     */
    public int getSubmitButtonId() {
        return this.submitButton.hashCode();
    }

    /**
     * Only valid when the view was built with showAgreement true; otherwise agreementLabel is null
     * and this throws NullPointerException.
     */
    public int getAgreementLabelId() {
        return this.agreementLabel.getId();
    }

    /**
     * Returns the text as typed, untrimmed; an empty field gives an empty string.
     */
    public String getPassword() {
        return this.passwordEdit.getText().toString();
    }

    public int getLeftButtonId() {
        return this.leftButton.getId();
    }
    
    /**
     * Reads the field after the watcher has already stripped disallowed characters.
     */
    public String getUsername()
    {
        return this.usernameEdit.getText().toString();
    }

    /**
     * Moves focus to the username field and places the caret after its last character.
     */
    public void focusUsername() {
        this.usernameEdit.requestFocus();
        this.usernameEdit.setSelection(this.usernameEdit.getText().length());
    }

}
