/*
 * Builds the account login form as a vertical LinearLayout. A header holds a title and a divider,
 * and a body holds two labelled input fields, a full-width confirm button and a row of two
 * half-width buttons. Only when the constructor is told a quick account exists does the body also
 * get a divider and a row with a text, a clickable HTML link and an image. Every clickable child
 * gets the one listener passed to the constructor, and the listener tells them apart through the
 * id getters. The form's text is read back with getAccount and getPassword and written with
 * setAccount and setPassword.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.EditTextField;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

public class LoginPanel extends LinearLayout {

    /**
     * Package-visible, not private, together with passwordInput, because AccountTextWatcher reads
     * and rewrites both fields directly.
     */
    EditText accountInput;
    EditText passwordInput;
    private LinearLayout quickLayout;
    private HyButton confirmButton;
    private LinearLayout buttonRow;
    private HyButton leftButton;
    private HyButton rightButton;
    private HyTextView tipText;
    private HyTextView forgotLink;
    /**
     * A 5 by 5 pixel view in the header that takeFocus asks for focus, in place of either input
     * field.
     */
    private View focusHolder;
    /**
     * Set once in the constructor from isQuickAccountExists. When true, the header shrinks to 60
     * instead of 100 and the quick-account row is added.
     */
    private Boolean compact = false;

    private OnClickListener clickListener;

    public LoginPanel(Context context,
                      OnClickListener clickListener, Boolean isQuickAccountExists) {
        super(context);
        // Both -1 values are MATCH_PARENT, and the params are RelativeLayout.LayoutParams, which
        // match a RelativeLayout parent.
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        this.clickListener = clickListener;
        // Unboxing the Boolean here means a null isQuickAccountExists throws NullPointerException
        // before any view is built.
        if (isQuickAccountExists) {
            this.compact = true;
        } else {
            this.compact = false;
        }
        // Must run after compact is assigned, because buildLayout branches on it twice: once for
        // the header height and once for the quick-account row.
        buildLayout();
    }

    /**
     * Creates and nests every child in one pass. Later BELOW rules refer to ids set earlier, so
     * each view's setId must come before any addRule that names it.
     */
    private void buildLayout() {

        // The outer container has a fixed height of toPixels(670). It holds the header, with id 1,
        // and the body placed below the header.
        RelativeLayout localRelativeLayout1 = new RelativeLayout(getContext());
        LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1,
                BaseActionView.toPixels(670));
        addView(localRelativeLayout1, localLayoutParams1);
        RelativeLayout localRelativeLayout2 = new RelativeLayout(getContext());
        // The literal id 1 is what the body's rule addRule(3, 1) points at, so changing one means
        // changing the other.
        localRelativeLayout2.setId(1);
        RelativeLayout.LayoutParams headerParams;
        if (compact) {
            headerParams = new RelativeLayout.LayoutParams(-1,
                    BaseActionView.toPixels(60));
        } else {
            headerParams = new RelativeLayout.LayoutParams(-1,
                    BaseActionView.toPixels(100));
        }
        // Rule 10 is ALIGN_PARENT_TOP.
        headerParams.addRule(10);
        localRelativeLayout1.addView(localRelativeLayout2, headerParams);

        focusHolder = new View(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(5, 5);
        localRelativeLayout2.addView(focusHolder, lp);

        HyTextView localUniTextView1 = new HyTextView(getContext());
        localUniTextView1.setTextSize(BaseActionView.dimenToPx(35));
        localUniTextView1.setTextColor(-13421773);
        localUniTextView1.setLocalizedText(-2128682917);
        RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 15 is CENTER_VERTICAL, which centres the title within the header's 60 or 100
        // height.
        localLayoutParams3.addRule(15);
        localLayoutParams3.setMargins(BaseActionView.toPixels(20), 0, 0, 0);
        localRelativeLayout2.addView(localUniTextView1, localLayoutParams3);
        ImageView localImageView1 = new ImageView(getContext());
        localImageView1.setBackgroundColor(-1579033);
        localImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        // A full-width ImageView, 2 pixels tall, used as a divider. Rule 12 (ALIGN_PARENT_BOTTOM)
        // pins it to the header's bottom edge, inset 20 on each side.
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, 2);
        localLayoutParams2.addRule(12);
        localLayoutParams2.setMargins(BaseActionView.toPixels(20), 0,
                BaseActionView.toPixels(20), 0);
        localRelativeLayout2.addView(localImageView1, localLayoutParams2);
        RelativeLayout localRelativeLayout3;
        localRelativeLayout3 = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 3 is BELOW, anchored to the header's id 1, and the body fills whatever height of
        // the outer container remains.
        localLayoutParams5.addRule(3, 1);
        localRelativeLayout1.addView(localRelativeLayout3, localLayoutParams5);
        tipText = new HyTextView(getContext());
        RelativeLayout localRelativeLayout5;
        localRelativeLayout5 = new RelativeLayout(getContext());
        // The row's id is its own hashCode, so the password row's BELOW rule can name it through
        // getId.
        localRelativeLayout5.setId(localRelativeLayout5.hashCode());
        RelativeLayout.LayoutParams localLayoutParams8 = new RelativeLayout.LayoutParams(-1,
                BaseActionView.toPixels(95));
        localLayoutParams8.setMargins(BaseActionView.toPixels(20),
                BaseActionView.toPixels(25), BaseActionView.toPixels(20), 0);
        localRelativeLayout3.addView(localRelativeLayout5, localLayoutParams8);
        accountInput = new EditTextField(getContext());
        accountInput.setId(accountInput.hashCode());
        accountInput.setTextColor(-13421773);
        accountInput.setHintTextColor(-3355444);
        // The watcher is attached before passwordInput exists. AccountTextWatcher returns early
        // when passwordInput is still null.
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        accountInput.setEnabled(true);
        accountInput.setFocusable(true);
        accountInput.setSingleLine(true);
        accountInput.setMaxLines(1);
        accountInput.setTextSize(16.0F);
        // The left padding of toPixels(100) keeps typed text clear of the label that is later
        // overlaid at leftMargin 25 in the same row.
        accountInput.setPadding(BaseActionView.toPixels(100), 0,
                BaseActionView.toPixels(20), 0);
        accountInput.setBackgroundDrawable(ResourceManager.getInstance()
                .getDrawable(980036377));
        accountInput.setHint(ResourceManager.getInstance().getString(
                798744238));
        RelativeLayout.LayoutParams localLayoutParams9 = new RelativeLayout.LayoutParams(-1,
                BaseActionView.toPixels(95));
        localRelativeLayout5.addView(accountInput, localLayoutParams9);
        // The label is added after the input, so the RelativeLayout draws it on top, inside the
        // input's padded left area. Rules 9 (ALIGN_PARENT_LEFT) and 15 (CENTER_VERTICAL) place it
        // there.
        HyTextView localUniTextView2 = new HyTextView(getContext());
        localUniTextView2.setTextSize(16.0F);
        localUniTextView2.setLocalizedText(-1501623662);
        localUniTextView2.setTextColor(-13421773);
        RelativeLayout.LayoutParams localLayoutParams10 = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams10.addRule(9);
        localLayoutParams10.addRule(15);
        localLayoutParams10.leftMargin = BaseActionView.toPixels(25);
        localRelativeLayout5.addView(localUniTextView2, localLayoutParams10);
        RelativeLayout localRelativeLayout6 = new RelativeLayout(getContext());
        localRelativeLayout6.setId(localRelativeLayout6.hashCode());
        RelativeLayout.LayoutParams localLayoutParams11 = new RelativeLayout.LayoutParams(-1,
                BaseActionView.toPixels(95));
        // The BELOW rule on the account row's id stacks this row under it with a 20 top margin.
        localLayoutParams11.addRule(3, localRelativeLayout5.getId());
        localLayoutParams11.setMargins(BaseActionView.toPixels(20),
                BaseActionView.toPixels(20), BaseActionView.toPixels(20), 0);
        localRelativeLayout3.addView(localRelativeLayout6, localLayoutParams11);
        passwordInput = new EditTextField(getContext());
        passwordInput.setId(passwordInput.hashCode());
        passwordInput.setTextColor(-13421773);
        passwordInput.setHintTextColor(-3355444);
        passwordInput.setBackgroundDrawable(ResourceManager.getInstance()
                .getDrawable(980036377));
        passwordInput.setEnabled(true);
        passwordInput.setSingleLine(true);
        passwordInput.setMaxLines(1);
        passwordInput.setFocusable(true);
        passwordInput.setTextSize(16.0F);
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the field masks
        // the characters typed into it.
        passwordInput.setInputType(129);
        passwordInput.setHint(ResourceManager.getInstance().getString(
                798744239));
        passwordInput.setPadding(BaseActionView.toPixels(100), 0,
                BaseActionView.toPixels(20), 0);
        RelativeLayout.LayoutParams localLayoutParams12 = new RelativeLayout.LayoutParams(-1,
                BaseActionView.toPixels(95));
        localRelativeLayout6.addView(passwordInput, localLayoutParams12);
        HyTextView localUniTextView3 = new HyTextView(getContext());
        localUniTextView3.setTextColor(-13421773);
        // Unlike the account label, this label has no setTextSize call, so it keeps HyTextView's
        // default size.
        localUniTextView3.setLocalizedText(-1299117724);
        RelativeLayout.LayoutParams localLayoutParams13 = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams13.addRule(9);
        localLayoutParams13.addRule(15);
        localLayoutParams13.leftMargin = BaseActionView.toPixels(25);
        localRelativeLayout6.addView(localUniTextView3, localLayoutParams13);
        // The button's id is its own hashCode, which getConfirmButtonId hands out.
        confirmButton = new HyButton(getContext(), this.clickListener);
        confirmButton.setLocalizedText(-2128682917);
        confirmButton.setTextColor(-1);
        confirmButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(2108201599, 88516552, -24152792));
        RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(-1,
                BaseActionView.toPixels(98));
        localLayoutParams6.setMargins(BaseActionView.toPixels(30),
                BaseActionView.toPixels(40), BaseActionView.toPixels(30),
                BaseActionView.toPixels(20));
        // The anchor is the password row's hashCode, which equals its id because setId was given
        // that same value.
        localLayoutParams6.addRule(3, localRelativeLayout6.hashCode());
        localRelativeLayout3.addView(confirmButton, localLayoutParams6);
        buttonRow = new LinearLayout(getContext());
        // Orientation 0 is HORIZONTAL, which lays the left and right buttons side by side.
        buttonRow.setOrientation(0);
        buttonRow.setId(buttonRow.hashCode());
        RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(-1, -2);
        localLayoutParams7.addRule(3, confirmButton.getId());
        localLayoutParams7.bottomMargin = BaseActionView.toPixels(20);
        localRelativeLayout3.addView(buttonRow, localLayoutParams7);
        leftButton = new HyButton(getContext(), this.clickListener);
        leftButton.setId(leftButton.hashCode());
        leftButton.setTextColor(-1);
        leftButton.setLocalizedText(-1791402643);
        leftButton.setBackgroundDrawable(StateDrawables.createStateDrawable(-1426096109, -1426091620));
        // Both buttons have width MATCH_PARENT and weight 1.0, so the row is shared equally
        // between them. Each button gets a 30 outer margin and a 5 margin on the side facing the
        // other button.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-1,
                BaseActionView.toPixels(98), 1.0F);
        btnParams.setMargins(BaseActionView.toPixels(30), 0,
                BaseActionView.toPixels(5), 0);
        buttonRow.addView(leftButton, btnParams);
        rightButton = new HyButton(getContext(), this.clickListener);
        rightButton.setId(rightButton.hashCode());
        rightButton.setTextColor(-16777216);
        rightButton.setLocalizedText(-1425260927);
        rightButton.setBackgroundDrawable(StateDrawables.createStateDrawable(-738268523, -738599386));
        btnParams = new LinearLayout.LayoutParams(-1,
                BaseActionView.toPixels(98), 1.0F);
        btnParams.setMargins(BaseActionView.toPixels(5), 0,
                BaseActionView.toPixels(30), 0);
        buttonRow.addView(rightButton, btnParams);

        // Only in compact mode. Otherwise quickLayout and forgotLink stay null, so getLinkId must
        // only be called on a panel built with isQuickAccountExists true.
        if (this.compact) {
            ImageView splitLine = new ImageView(getContext());
            splitLine.setBackgroundColor(-16777216);
            splitLine.setId(splitLine.hashCode());
            RelativeLayout.LayoutParams splitLp = new RelativeLayout.LayoutParams(-1,
                    BaseActionView.toPixels(3));
            splitLp.setMargins(BaseActionView.toPixels(10), 0,
                    BaseActionView.toPixels(10), 0);
            // The divider sits below buttonRow, and quickLayout is in turn placed below this
            // divider through the divider's hashCode id.
            splitLp.addRule(3, buttonRow.getId());
            splitLp.bottomMargin = BaseActionView.toPixels(20);
            localRelativeLayout3.addView(splitLine, splitLp);

            quickLayout = new LinearLayout(getContext());
            quickLayout.setOrientation(0);
            quickLayout.setId(quickLayout.hashCode());
            RelativeLayout.LayoutParams quickLp = new RelativeLayout.LayoutParams(-1, -2);
            quickLp.addRule(3, splitLine.getId());
            quickLp.addRule(15);
            localRelativeLayout3.addView(quickLayout, quickLp);

            HyTextView quickText = new HyTextView(getContext());
            quickText.setTextSize(16.0F);
            quickText.setLocalizedText(-1361230470);
            quickText.setTextColor(-13421773);
            LinearLayout.LayoutParams quickTextLp = new LinearLayout.LayoutParams(
                    -2, -2);
            quickTextLp.gravity = Gravity.CENTER;
            quickTextLp.leftMargin = BaseActionView.toPixels(60);
            quickLayout.addView(quickText, quickTextLp);

            // The link gets the shared listener and an id equal to its hashCode, which getLinkId
            // returns. Its text is a resource string parsed by Html.fromHtml, so markup in that
            // string is rendered.
            forgotLink = new HyTextView(getContext(), this.clickListener);
            forgotLink.setId(forgotLink.hashCode());
            forgotLink.setTextSize(20.0F);
            forgotLink.setText(Html.fromHtml(ResourceManager.getInstance()
                    .getString(-1785677050)));
            forgotLink.setTextColor(-13421773);
            // setClickable lets the link receive taps even though it is a text view.
            forgotLink.setClickable(true);
            LinearLayout.LayoutParams quickLink = new LinearLayout.LayoutParams(
                    -2, -2);
            quickLink.gravity = Gravity.CENTER;
            quickLink.leftMargin = BaseActionView.toPixels(20);
            quickLayout.addView(forgotLink, quickLink);

            ImageView quickImage = new ImageView(getContext());
            quickImage
                    .setBackgroundDrawable(ResourceManager.getInstance()
                            .getDrawable(1050776174));
            quickImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams quickImageLinearLayoutParams = new LinearLayout.LayoutParams(
                    BaseActionView.toPixels(50),
                    BaseActionView.toPixels(50));
            quickImageLinearLayoutParams.gravity = Gravity.CENTER;
            quickImageLinearLayoutParams.leftMargin = BaseActionView
                    .toPixels(20);
            quickLayout.addView(quickImage, quickImageLinearLayoutParams);
        }
    }

    /**
     * A shared listener can compare a clicked view's getId with this value. It is the left
     * button's hashCode, set in buildLayout.
     */
    public int getLeftButtonId() {
        return this.leftButton.getId();
    }

    /**
     * Clearing first means a null name leaves the field empty rather than unchanged. Each setText
     * fires AccountTextWatcher with start 0, which empties passwordInput, so call this before
     * setPassword, never after.
     */
    public void setAccount(String name) {
        accountInput.setText("");
        if (name != null) {
            accountInput.setText(name);
        }
    }

    /**
     * The three form buttons are switched together; the quick-account link is not touched.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (enabled) {
            leftButton.setEnabled(true);
            confirmButton.setEnabled(true);
            rightButton.setEnabled(true);
        } else {
            leftButton.setEnabled(false);
            confirmButton.setEnabled(false);
            rightButton.setEnabled(false);
        }
    }

    public int getConfirmButtonId() {
        return this.confirmButton.hashCode();
    }

    /**
     * A null password leaves the current text as it is, unlike setAccount, which clears the field
     * first.
     */
    public void setPassword(String password) {
        if (password != null) {
            passwordInput.setText(password);
        }
    }

    /**
     * The false branch uses INVISIBLE rather than GONE, so tipText keeps its space in the layout.
     */
    public void setTipVisible(boolean playerIds) {
        if (playerIds) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the raw field text without trimming; an empty field gives an empty string.
     */
    public String getAccount() {
        return accountInput.getText().toString();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public int getRightButtonId() {
        return this.rightButton.getId();
    }

    /**
     * Throws NullPointerException on a panel built without a quick account, because forgotLink is
     * only created in compact mode.
     */
    public int getLinkId() {
        return forgotLink.getId();
    }

    /**
     * Moves the cursor after the last character so that typing appends. On an empty field the
     * cursor lands at position 0.
     */
    public void focusAccount() {
        accountInput.requestFocus();
        accountInput.setSelection(accountInput.getText().length());
    }

    /**
     * Makes focusHolder focusable, also in touch mode, and asks it for focus, so that focus leaves
     * the input fields.
     */
    public void takeFocus() {
        focusHolder.setFocusable(true);
        focusHolder.setFocusableInTouchMode(true);
        focusHolder.requestFocus();
    }

}
