/*
 * Shows a message screen with a top title filled by setTitle and a centred column holding a
 * localized heading and a detail line. Below them is a full-width action button wired to the
 * listener passed in. The detail starts as a localized resource text and is replaced by setDetail,
 * which sets plain text. The action button is recognised by the listener through
 * getActionButtonId.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

public class InfoPromptView extends RelativeLayout{
    private View.OnClickListener clickListener;
    private HyTextView titleText;
    private HyTextView  detailText;
    private HyButton actionButton;

    public InfoPromptView(Context context, View.OnClickListener clickListener) {
        super(context);
        this.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        this.clickListener = clickListener;
        // Runs after clickListener is stored, because buildLayout hands it to the action button.
        this.buildLayout();
    }

    public void buildLayout () {
        titleText = new HyTextView(this.getContext());
        titleText.setTextSize((float) BaseActionView.dimenToPx(50));
        titleText.setTextColor(-13421773);
        RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(
                -2, -2);
        parent.setMargins(0,BaseActionView.toPixels(40),0,0);
        parent.addRule(10);
        // Rules 10 (ALIGN_PARENT_TOP) and 14 (CENTER_HORIZONTAL) place the title at the top
        // centre; it is empty until setTitle is called.
        parent.addRule(14);
        addView(titleText, parent);

        actionButton = new HyButton(getContext(),clickListener);
        // The id is the button's hashCode, which getActionButtonId returns so the listener can
        // tell this button apart.
        actionButton.setId(actionButton.hashCode());
        actionButton.setLocalizedText(504661829);
        actionButton.setTextColor(-1);
        actionButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(
                        2108201599,
                        88516552,
                        -24152792));
        LayoutParams layoutParams = new LayoutParams(-1, BaseActionView.toPixels(98));
        // Rule 12 (ALIGN_PARENT_BOTTOM) keeps the button on the bottom edge, with a 40 bottom
        // margin.
        layoutParams.addRule(12);
        layoutParams.setMargins(BaseActionView.toPixels(20), 0, BaseActionView.toPixels(20), BaseActionView.toPixels(40));
        addView(actionButton, layoutParams);

        LinearLayout infoPrompt = new LinearLayout(getContext());
        // A vertical column stacks the heading above the detail. Both are centred horizontally by
        // their own gravity.
        infoPrompt.setOrientation(LinearLayout.VERTICAL);
        infoPrompt.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams promptLp = new LayoutParams(-2, -2);
        promptLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 30 side margins keep a wide message from touching the screen edges while the column
        // is centred.
        promptLp.setMargins(BaseActionView.toPixels(30), 0, BaseActionView.toPixels(30), 0);
        addView(infoPrompt, promptLp);

        HyTextView title = new HyTextView(getContext());
        title.setTextSize(BaseActionView.dimenToPx(50));
        title.setTextColor(-13421773);
        title.setLocalizedText(-1804743482);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        infoPrompt.addView(title, titleParams);

        detailText = new HyTextView(getContext());
        detailText.setTextSize(BaseActionView.dimenToPx(50));
        detailText.setTextColor(-13421773);
        // This localized text is the default detail; setDetail overwrites it.
        detailText.setLocalizedText(-1800809714);
        LinearLayout.LayoutParams detailParms = new LinearLayout.LayoutParams(-2, -2);
        detailParms.gravity = Gravity.CENTER_HORIZONTAL;
        // A top margin of 50 separates the detail from the heading above it.
        detailParms.topMargin = BaseActionView.toPixels(50);
        infoPrompt.addView(detailText, detailParms);
    }

    public void setTitle(String title) {
        // Parsed with Html.fromHtml, so markup in the title is rendered, unlike setDetail.
        titleText.setText(Html.fromHtml(title));
    }

    public int getActionButtonId() {
        return actionButton.getId();
    }

    public void setDetail(String detail){
        // Sets the text as given, with no HTML parsing, so any markup shows as literal characters.
        detailText.setText(detail);
    }
}
