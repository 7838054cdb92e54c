/*
 * Shows a full-size logging-in screen. A title label sits at the top, and a centered spinner
 * carries the fixed text "正在登录......" (logging in). At the bottom, a button labeled "切换登录方式"
 * (switch login method) is wired to the click listener given to the constructor. The caller
 * matches that button through getSwitchButtonId, an id derived from its hashCode.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class LoggingInView extends RelativeLayout{

    private MiButton switchButton;
    private MiTextView titleLabel;
    private OnClickListener clickListener;

    /**
     * clickListener is stored before buildLayout because the switch button is created with it
     * there.
     */
    public LoggingInView(Context context, OnClickListener clickListener2) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        this.clickListener = clickListener2;
        buildLayout();
    }

    /**
     * Valid only after buildLayout, which runs in the constructor and sets this id to the button's
     * hashCode.
     */
    public int getSwitchButtonId() {
        return this.switchButton.getId();
    }
    
    public void buildLayout() {
        MiTextView textView = new MiTextView(getContext());
        titleLabel = textView;
        textView = titleLabel;
        textView.setTextSize(ActionView.pxToSp(50));
        textView = titleLabel;
        textView.setTextColor(-13421773);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-2, -2);
        param.setMargins(0, ActionView.scaleToDevice(40), 0, 0);
        // Rules 10 and 14 (ALIGN_PARENT_TOP, CENTER_HORIZONTAL) center the title at the top, 40
        // down.
        param.addRule(10);
        param.addRule(14);

        addView(titleLabel, param);
        MiButton button = new MiButton(getContext(), clickListener);
        switchButton = button;
        switchButton.setId(switchButton.hashCode());
        switchButton.setText("切换登录方式");
        switchButton.setTextColor(-1);
        switchButton.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(98));
        // Rule 12 (ALIGN_PARENT_BOTTOM) pins the button to the bottom, with a 40 bottom margin and
        // 20 at each side.
        param1.addRule(12);
        param1.setMargins(ActionView.scaleToDevice(20), 0, ActionView.scaleToDevice(20), ActionView.scaleToDevice(40));
        addView(switchButton, param1);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 16 is CENTER_VERTICAL, which lines the spinner up with its text.
        linearLayout.setGravity(16);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT, putting the spinner and its text in the middle of the
        // screen.
        param2.addRule(13);
        addView(linearLayout, param2);
        ProgressBar progressBar = new ProgressBar(getContext());
        linearLayout.addView(progressBar, new LinearLayout.LayoutParams(ActionView.scaleToDevice(35), ActionView.scaleToDevice(35)));
        MiTextView textView2 = new MiTextView(getContext());
        MiTextView textView3 = textView2;
        textView3.setTextSize(ActionView.pxToSp(50));
        textView3 = textView2;
        textView3.setTextColor(-13421773);
        textView3 = textView2;
        textView3.setText("正在登录......");
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(-2, -2);
        param3.setMargins(ActionView.scaleToDevice(15), 0, 0, 0);
        linearLayout.addView(textView2, param3);
    }

}
