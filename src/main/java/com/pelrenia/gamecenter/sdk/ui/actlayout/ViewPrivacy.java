/*
 * Builds a privacy-consent panel: a titled frame with a short notice, a tappable details link, and
 * agree and decline buttons. The view only lays out widgets. What each tap does is handled by
 * PrivacyDetailsListener, PrivacyAgreeListener and PrivacyDeclineListener, which each receive this
 * instance. The inherited content layout is hidden, the root is transparent and the back key is
 * left unconsumed, so the panel stays until a listener acts.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.basetool.ToolHelper;

import com.pelrenia.gamecenter.sdk.CryptoUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.MiButton;
import com.pelrenia.gamecenter.sdk.ui.MiTextView;

public class ViewPrivacy extends ActionView {
    private DataAction dataAction;
    ToolHelper toolHelper;

    public ViewPrivacy(Context context, Intent intent) {
        super(context, intent);
        dataAction = getAction();
        if (dataAction != null) {
            Bundle args = this.dataAction.extras;
        }
        toolHelper = ToolHelper.getInstance();
    }

    /**
     * A transparent root filling the parent; rule 13 is RelativeLayout.CENTER_IN_PARENT.
     */
    protected RelativeLayout.LayoutParams createRootParams() {
        this.rootLayout.setBackgroundColor(0);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootParam.addRule(13);
        return rootParam;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent result) {
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    /**
     * The frame is a fixed 690 by 570 density-scaled box centred in the layout. Its children are
     * placed by RelativeLayout rules that refer to sibling ids, which is why each referenced view
     * gets an id.
     */
    protected View createContentView() {
        this.setBackgroundColor(0);
        RelativeLayout layout = new RelativeLayout(this.getContext());
        layout.setBackgroundColor(0);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout frame = new RelativeLayout(this.getContext());
        frame.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1340804764));
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(690),
                ActionView.scaleForDensity(570));
        frameParams.addRule(13);
        layout.addView(frame, frameParams);
        RelativeLayout titleLayout = new RelativeLayout(this.getContext());
        // The hashCode supplies an id so that the notice text can be placed BELOW this bar.
        titleLayout.setId(titleLayout.hashCode());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, ActionView.scaleForDensity(100));
        // Rule 10 is ALIGN_PARENT_TOP, which pins the 100-unit title bar to the top of the frame.
        titleParams.addRule(10);
        frame.addView(titleLayout, titleParams);
        TextView title = new MiTextView(this.getContext());
        // Text sizes go through pxToSp so they scale along with the density-scaled dimensions.
        title.setTextSize(ActionView.pxToSp(35));
        title.setTextColor(0xff333333);
        title.setText("隐私协议");
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.setMargins(ActionView.scaleForDensity(20), 0, 0, 0);
        titleLayout.addView(title, textParams);
        ImageView divider = new ImageView(this.getContext());
        divider.setBackgroundColor(0xffe7e7e7);
        divider.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        // The divider is 2 raw pixels high, not density scaled, and sits at the bottom of the
        // title bar with 20-unit side margins.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividerParams.setMargins(ActionView.scaleForDensity(20), 0, ActionView.scaleForDensity(20), 0);
        titleLayout.addView(divider, dividerParams);
        TextView content = new MiTextView(this.getContext());
        content.setId(content.hashCode());
        content.setTextSize(ActionView.pxToSp(32));
        content.setTextColor(0xff333333);
        content.setText("我们非常重试保护您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们的服务之前，请您务必审慎阅读、充分理解我们的《游戏服务隐私政策》");
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-2, -2);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the notice under the title bar, using the id set on that bar above.
        contentParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        contentParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(30),
                ActionView.scaleForDensity(30), 0);
        frame.addView(content, contentParams);
        TextView contentDetail = new MiTextView(this.getContext());
        contentDetail.setTextSize(ActionView.pxToSp(32));
        contentDetail.setTextColor(0xff33b4ff);
        contentDetail.setText("隐私详情");
        RelativeLayout.LayoutParams contentDetailParams = new RelativeLayout.LayoutParams(-2, -2);
        contentDetailParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the details link under the notice, which is why the notice was given an id.
        contentDetailParams.addRule(RelativeLayout.BELOW, content.getId());
        contentDetailParams.setMargins(ActionView.scaleForDensity(30), ActionView.scaleForDensity(25),
                ActionView.scaleForDensity(30), 0);
        frame.addView(contentDetail, contentDetailParams);
        // A tap on the link is handled entirely by PrivacyDetailsListener.
        contentDetail.setOnClickListener(new PrivacyDetailsListener(this));

        LinearLayout btnLayout = new LinearLayout(this.getContext());
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setId(btnLayout.hashCode());
        // The button row spans the frame's width and is pinned to its bottom with a 40-unit scaled
        // margin.
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayoutParams.bottomMargin = ActionView.scaleForDensity(40);
        frame.addView(btnLayout, btnLayoutParams);


        Button agree = new MiButton(this.getContext());
        agree.setId(agree.hashCode());
        agree.setText("同意");
        // A colour of -1 is opaque white text.
        agree.setTextColor(-1);
        agree.setBackgroundDrawable(CryptoUtils.createStateDrawable3(2108201599, 88516552, -24152792));
        // Width -1 with weight 1 on both buttons makes them split the row equally. The outer
        // margins are 30 and the inner ones 5 each, leaving a 10-unit gap.
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(98), 1);
        agreeParams.setMargins(ActionView.scaleForDensity(30), 0, ActionView.scaleForDensity(5), 0);
        btnLayout.addView(agree, agreeParams);
        agree.setOnClickListener(new PrivacyAgreeListener(this));
        Button disAgree = new MiButton(this.getContext());
        disAgree.setId(disAgree.hashCode());
        // -16777216 is opaque black text.
        disAgree.setTextColor(-16777216);
        disAgree.setText("不同意");
        disAgree.setBackgroundDrawable(CryptoUtils.createStateDrawable2(-738268523, -738599386));
        LinearLayout.LayoutParams disAgreeParams = new LinearLayout.LayoutParams(-1, ActionView.scaleForDensity(98), 1);
        disAgreeParams.setMargins(ActionView.scaleForDensity(5), 0, ActionView.scaleForDensity(30), 0);
        btnLayout.addView(disAgree, disAgreeParams);
        disAgree.setOnClickListener(new PrivacyDeclineListener(this));
        return layout;
    }

    @Override
    protected void setupViews() {
        // Hides the inherited content layout so that only the panel built above shows.
        this.contentLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the back key unconsumed, so only the buttons close the panel.
        return false;
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onResumed() {
    }
}
