/*
 * Builds a full-screen card in code. At the top is a centred heading with an icon, below it a
 * column of two formatted text lines, then a full-width secondary button, and at the bottom a
 * section holding a divider, two labels and a primary button that starts hidden. Both buttons
 * share the click listener passed to the constructor. setTitleAndMessage fills the text column
 * after construction, and setContentVisible shows or hides the bottom section.
 */
package com.pelrenia.gamecenter.sdk;

import static com.pelrenia.gamecenter.sdk.ui.ActionView.density;
import static com.pelrenia.gamecenter.sdk.ui.ActionView.scaleForDensity;
import static com.pelrenia.gamecenter.sdk.ui.ActionView.scaleToDevice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class InfoCardView extends LinearLayout {

    private LinearLayout contentLayout;
    private MiButton primaryButton;
    private MiButton secondaryButton;
    private MiTextView messageText;
    private MiTextView titleText;
    private View.OnClickListener clickListener;

    // getter for secondary button ID
    public int getActionButtonId() {
        // buildLayout sets no id on secondaryButton, so this returns whatever id the MiButton
        // holds.
        return this.secondaryButton.getId();
    }

    /**
     * Each non-null argument is inserted into its resource format string and replaces that line's
     * text; a null argument leaves the line's current text unchanged.
     */
    public void setTitleAndMessage(String title, String message) {
        if (title != null) {
            String text = ResourceManager.getInstance().getString(-2117328285);
            this.titleText.setText(String.format(text, title));
        }
        if (message != null) {
            String text = ResourceManager.getInstance().getString(1695524763);
            this.messageText.setText(String.format(text, message));
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the section keeps its height and the secondary
     * button placed above it does not move.
     */
    public void setContentVisible(boolean divide) {
        LinearLayout layout = this.contentLayout;
        if (divide) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    public InfoCardView(Context context, OnClickListener clickListener) {
        super(context);
        // The listener must be stored before buildLayout, which passes it to both buttons.
        this.clickListener = clickListener;
        setOrientation(VERTICAL);
        Drawable bg = ResourceManager.getInstance().getDrawable(-1894504709);
        setBackgroundDrawable(bg);
        // -1 by -1 is MATCH_PARENT in both directions.
        LayoutParams params = new LayoutParams(-1, -1);
        setLayoutParams(params);

        buildLayout();
    }

    private void buildLayout() {
        RelativeLayout mainContainer = new RelativeLayout(this.getContext());
        LayoutParams mainParams = new LayoutParams(-1, -1);
        this.addView(mainContainer, mainParams);
        RelativeLayout titleContainer = new RelativeLayout(this.getContext());
        // Setting the container's id to its own hashCode lets textColumn be placed BELOW it by
        // that id.
        titleContainer.setId(titleContainer.hashCode());
        RelativeLayout.LayoutParams titleContainerParams = new RelativeLayout.LayoutParams(-1, -2);
        titleContainerParams.topMargin = scaleForDensity(100);
        mainContainer.addView(titleContainer, titleContainerParams);
        MiTextView mainTitle = new MiTextView(getContext());
        mainTitle.setTextSize(25.0f);
        mainTitle.setTextColor(-12670455);
        mainTitle.setLocalizedText(1719299607);
        RelativeLayout.LayoutParams mainTitleParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT.
        mainTitleParams.addRule(13);
        titleContainer.addView(mainTitle, mainTitleParams);
        ImageView logoIcon = new ImageView(getContext());
        logoIcon.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-531007507));
        RelativeLayout.LayoutParams logoIconParams = new RelativeLayout.LayoutParams(scaleForDensity(62), scaleForDensity(62));
        // Rule 0 is LEFT_OF, anchored on mainTitle's id, and rule 15 is CENTER_VERTICAL.
        logoIconParams.addRule(0, mainTitle.getId());
        logoIconParams.addRule(15);
        logoIconParams.rightMargin = scaleToDevice(10);
        titleContainer.addView(logoIcon, logoIconParams);
        this.contentLayout = new LinearLayout(getContext());
        // The id equals the hashCode, so the secondary button's ABOVE rule, which passes
        // contentLayout.hashCode(), resolves to this view.
        this.contentLayout.setId(this.contentLayout.hashCode());
        this.contentLayout.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 12 is ALIGN_PARENT_BOTTOM, which pins the section to the bottom of the card.
        contentLayoutParams.addRule(12);
        mainContainer.addView(this.contentLayout, contentLayoutParams);
        ImageView divider = new ImageView(getContext());
        divider.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1331753731));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, -2);
        dividerParams.setMargins(scaleToDevice(20), 0, scaleToDevice(20), 0);
        this.contentLayout.addView(divider, dividerParams);
        RelativeLayout rowLayout = new RelativeLayout(getContext());
        // The row's height is scaled from 160. The text column is vertically centred at its left
        // (rules 9 and 15) and the primary button at its right (rules 11 and 15).
        LayoutParams rowParams = new LayoutParams(-1, scaleForDensity(160));
        this.contentLayout.addView(rowLayout, rowParams);
        LinearLayout textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textContainerParams = new RelativeLayout.LayoutParams(-2, -2);
        textContainerParams.addRule(9);
        textContainerParams.addRule(15);
        textContainerParams.leftMargin = scaleToDevice(20);
        rowLayout.addView(textContainer, textContainerParams);
        MiTextView titleLabel = new MiTextView(getContext());
        titleLabel.setTextSize(16.0f);
        titleLabel.setLocalizedText(1719299605);
        titleLabel.setTextColor(-65536);
        LinearLayout.LayoutParams titleLabelParams = new LinearLayout.LayoutParams(-2, -2);
        textContainer.addView(titleLabel, titleLabelParams);
        MiTextView messageLabel = new MiTextView(getContext());
        messageLabel.setTextSize(12.0f);
        messageLabel.setLocalizedText(1719299606);
        messageLabel.setTextColor(0xFF333333);
        LinearLayout.LayoutParams messageLabelParams = new LinearLayout.LayoutParams(-2, -2);
        messageLabelParams.topMargin = scaleToDevice(5);
        textContainer.addView(messageLabel, messageLabelParams);
        this.primaryButton = new MiButton(getContext(), this.clickListener);
        this.primaryButton.setLocalizedText(2043258510);
        RelativeLayout.LayoutParams primaryButtonParams = new RelativeLayout.LayoutParams(scaleForDensity(305), scaleForDensity(100));
        primaryButtonParams.addRule(11);
        primaryButtonParams.addRule(15);
        primaryButtonParams.rightMargin = scaleToDevice(20);
        // The primary button starts GONE, so the row shows only the labels until something makes
        // the button visible.
        this.primaryButton.setVisibility(View.GONE);
        rowLayout.addView(this.primaryButton, primaryButtonParams);
        this.secondaryButton = new MiButton(getContext(), this.clickListener);
        this.secondaryButton.setTextColor(-1);
        this.secondaryButton.setLocalizedText(1719299608);
        // The second drawable is shown when the button is pressed or focused, and the first one
        // otherwise.
        this.secondaryButton.setBackgroundDrawable(CryptoUtils.createStateDrawable2(-2078485169, 455952273));
        RelativeLayout.LayoutParams secondaryButtonParams = new RelativeLayout.LayoutParams(-1, scaleForDensity(100));
        // Rule 2 is ABOVE, so the button sits directly over the bottom section, with gaps scaled
        // from 20 below it and at each side.
        secondaryButtonParams.addRule(2, this.contentLayout.hashCode());
        secondaryButtonParams.setMargins(scaleToDevice(20), 0, scaleToDevice(20), scaleToDevice(20));
        mainContainer.addView(this.secondaryButton, secondaryButtonParams);
        LinearLayout textColumn = new LinearLayout(getContext());
        textColumn.setOrientation(VERTICAL);
        textColumn.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams textColumnParams = new RelativeLayout.LayoutParams(-1, -1);
        // The left margin is scaled from 170 when density exceeds 2.0 (e.g. 3.0) and from 155
        // otherwise (e.g. exactly 2.0).
        textColumnParams.setMargins(scaleForDensity(density > 2.0f ? 170 : 155), 0, scaleForDensity(5), 0);
        // Rule 3 places the column BELOW the heading row and rule 2 places it ABOVE the secondary
        // button's id. At MATCH_PARENT size it fills the space between those bounds, and its
        // gravity centres the two lines vertically.
        textColumnParams.addRule(3, titleContainer.getId());
        textColumnParams.addRule(2, this.secondaryButton.getId());
        mainContainer.addView(textColumn, textColumnParams);
        // titleText and messageText are the two lines that setTitleAndMessage writes into.
        this.titleText = new MiTextView(this.getContext());
        this.titleText.setTextColor(0xFF333333);
        this.titleText.setTextSize(17.0f);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(-2, -2);
        textColumn.addView(this.titleText, titleTextParams);
        this.messageText = new MiTextView(this.getContext());
        this.messageText.setTextColor(0xFF333333);
        this.messageText.setTextSize(17.0f);
        LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(-2, -2);
        messageTextParams.topMargin = scaleToDevice(10);
        textColumn.addView(this.messageText, messageTextParams);
    }
}
