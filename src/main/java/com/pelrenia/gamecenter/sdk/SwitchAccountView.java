/*
 * Shows a waiting layout with the same structure as LoggingInView. It has a top title, a centred
 * spinner with fixed text, and a full-width bottom button with a different hard-coded label.
 * setTitle fills the top title from an HTML string. The bottom button uses the listener passed in
 * and is recognised through getSwitchButtonId.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

public class SwitchAccountView extends RelativeLayout{
    private HyButton switchButton;
    private HyTextView titleText;
    private View.OnClickListener clickListener;

    public SwitchAccountView(Context context, View.OnClickListener clickListener) {
        super(context);
        this.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        this.clickListener = clickListener;
        // Runs after clickListener is stored, because buildLayout passes that listener to the
        // button.
        this.buildLayout();
    }

    public void buildLayout () {
        titleText = new HyTextView(this.getContext());
        titleText.setTextSize((float) BaseActionView.dimenToPx(50));
        titleText.setTextColor(-13421773);
        RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(-2, -2);
        parent.setMargins(0,BaseActionView.dpToPx(40),0,0);
        parent.addRule(10);
        // Rules 10 (ALIGN_PARENT_TOP) and 14 (CENTER_HORIZONTAL) keep the title centred at the
        // top, 40 down.
        parent.addRule(14);
        addView(titleText, parent);


        switchButton = new HyButton(getContext(),clickListener);
        // The id is the button's hashCode, which getSwitchButtonId returns so a shared listener
        // can match clicks on it.
        switchButton.setId(switchButton.hashCode());
        switchButton.setText("切换帐号");
        switchButton.setTextColor(-1);
        switchButton.setBackgroundDrawable(StateDrawables.createTriStateDrawable(
                        2108201599,
                        88516552,
                        -24152792));
        LayoutParams layoutParams = new LayoutParams(-1, BaseActionView.toPixels(98));
        // Rule 12 (ALIGN_PARENT_BOTTOM) pins the button to the bottom edge, with 20 side margins
        // and a 40 bottom margin.
        layoutParams.addRule(12);
        layoutParams.setMargins(BaseActionView.dpToPx(20), 0, BaseActionView.dpToPx(20), BaseActionView.dpToPx(40));
        addView(switchButton, layoutParams);

        LinearLayout loginPrompt = new LinearLayout(getContext());
        loginPrompt.setOrientation(LinearLayout.HORIZONTAL);
        loginPrompt.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams promptLp = new LayoutParams(-2, -2);
        // The spinner and text are centred together as one horizontal group, independent of the
        // title and button.
        promptLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loginPrompt, promptLp);

        ProgressBar progress = new ProgressBar(getContext());
        LinearLayout.LayoutParams progreParams = new LinearLayout.LayoutParams(
                BaseActionView.dpToPx(35),BaseActionView.dpToPx(35));
        loginPrompt.addView(progress, progreParams);

        HyTextView title = new HyTextView(getContext());
        title.setTextSize(BaseActionView.dimenToPx(50));
        title.setTextColor(-13421773);
        title.setText("正在登录......");
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.setMargins(BaseActionView.dpToPx(15), 0, 0, 0);
        loginPrompt.addView(title, titleParams);
    }

    /**
     * The string goes through Html.fromHtml, so its markup is rendered. A literal less-than sign
     * or ampersand must be escaped to show as written.
     */
    public void setTitle(String title) {
        titleText.setText(Html.fromHtml(title));
    }

    public int getSwitchButtonId(){
        return switchButton.getId();
    }
}
