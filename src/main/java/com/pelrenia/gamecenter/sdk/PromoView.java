/*
 * Builds a full-screen promotion page on a root RelativeLayout. A header with a title and an icon
 * sits near the top, a content block is pinned to the bottom, a submit button sits directly above
 * that block, and a two-line promo text area takes the space between the header and the button.
 * Views that layout rules refer to get ids from their own hashCode so the rules can anchor to
 * them. Callers fill the two promo lines with setInfo, show or hide the bottom block with
 * setContentVisible, and find the submit button in the shared click listener through
 * getSubmitButtonId.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.HyButton;
import com.pelrenia.gamecenter.sdk.ui.HyTextView;
import com.pelrenia.gamecenter.sdk.ui.StateDrawables;

/**
 *
 * <p>
 * 促销界面。
 * </p>
 */
public class PromoView extends LinearLayout {

    private OnClickListener clickListener;
    private HyTextView firstText;
    private HyTextView secondText;
    private HyButton submitButton;
    /**
     * Kept as a field because setContentVisible toggles it and the submit button's layout rule
     * anchors to its id.
     */
    private LinearLayout contentLayout;
    private HyButton secondaryButton;


    /**
     * The listener is stored before initViews runs because both the submit and the secondary
     * button read it when they are built.
     */
    public PromoView(Context context, OnClickListener listener) {


        super(context);
        this.clickListener = listener;
        setOrientation(LinearLayout.VERTICAL);
        //背景
        setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        // The view fills its parent in both directions, so the root RelativeLayout spans the whole
        // area and its top and bottom anchoring can place blocks at the edges.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        initViews();
    }

    private void initViews() {
        /* assign components */

        //根布局
        android.widget.RelativeLayout rootLayout = new android.widget.RelativeLayout(getContext());
        addView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // 头部区块
        android.widget.RelativeLayout headerLayout = new android.widget.RelativeLayout(getContext());
        // This id is what the promo text block's BELOW rule later resolves.
        headerLayout.setId(headerLayout.hashCode());

        RelativeLayout.LayoutParams headersParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The header has no anchor rule, so RelativeLayout places it at the root's top edge,
        // pushed 100 units down by this margin.
        headersParams.topMargin = BaseActionView.toPixels(100);
        rootLayout.addView(headerLayout, headersParams);

        //中部标题区块
        HyTextView hyheaderTextView = new HyTextView(getContext());
        hyheaderTextView.setTextSize(25);
        int color = 0xFF3EAA09;
        hyheaderTextView.setTextColor(color);

        hyheaderTextView.setLocalizedText(1719299607);
        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred in the header, and the header's wrap-content height follows the
        // title's height.
        headerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(hyheaderTextView, headerParam);

        //中部左侧小图标区块
        ImageView headerImage = new ImageView(getContext());
        headerImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-531007507));
        RelativeLayout.LayoutParams headerImgParam = new RelativeLayout.LayoutParams(BaseActionView.toPixels(62), BaseActionView.toPixels(62));
        headerImgParam.addRule(RelativeLayout.LEFT_OF, hyheaderTextView.getId());
        headerImgParam.addRule(RelativeLayout.CENTER_VERTICAL);
        headerImgParam.rightMargin = BaseActionView.dpToPx(10);
        headerLayout.addView(headerImage, headerImgParam);

        //底部文字介绍布局
        contentLayout = new LinearLayout(getContext());
        // The id is set equal to the hashCode, which the submit button's ABOVE rule passes
        // directly; the two values match only because of this assignment.
        contentLayout.setId(contentLayout.hashCode());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the root's bottom edge, so the submit button anchored above it moves with this
        // block's height.
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(contentLayout, contentParams);
        {
            //上部跟下部的分割线
            ImageView seperatorImage = new ImageView(getContext());
            seperatorImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1331753731));
            android.widget.LinearLayout.LayoutParams seperatorParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            // The separator spans the width less 20 on each side and takes the drawable's own
            // height.
            seperatorParams.setMargins(BaseActionView.dpToPx(20), 0, BaseActionView.dpToPx(20), 0);
            contentLayout.addView(seperatorImage, seperatorParams);

            //提醒文字跟按钮区块。
            RelativeLayout bottomLayout = new RelativeLayout(getContext());
            android.widget.LinearLayout.LayoutParams bottomLayoutParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.FILL_PARENT, //全屏宽度
                    BaseActionView.toPixels(160));

            contentLayout.addView(bottomLayout, bottomLayoutParams);

            //左边提醒文字布局
            LinearLayout hintLayout = new LinearLayout(getContext());
            hintLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams hintLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            hintLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            hintLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            hintLayoutParam.leftMargin = BaseActionView.dpToPx(20);
            bottomLayout.addView(hintLayout, hintLayoutParam);
            {
                //红色提醒文字
                HyTextView hitTextView = new HyTextView(getContext());
                hitTextView.setTextSize(16);
                hitTextView.setLocalizedText(1719299605);
                hitTextView.setTextColor(0xFFFF0000);

                hintLayout.addView(hitTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                //提醒文字
                HyTextView hintTextView = new HyTextView(getContext());
                hintTextView.setTextSize(12);
                hintTextView.setLocalizedText(1719299606);
                hintTextView.setTextColor(0xFF333333);
                LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The red line and the smaller grey line stack vertically, 5 units apart.
                hintParams.topMargin = BaseActionView.dpToPx(5);
                hintLayout.addView(hintTextView, hintParams);

            }


            //右侧次要按钮，默认隐藏
            secondaryButton = new HyButton(getContext(), clickListener);
            secondaryButton.setLocalizedText(2043258510);

            RelativeLayout.LayoutParams secondaryButtonParams = new RelativeLayout.LayoutParams(
                    BaseActionView.toPixels(305), BaseActionView.toPixels(100));
            secondaryButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            secondaryButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            secondaryButtonParams.rightMargin = BaseActionView.dpToPx(20);
            // GONE rather than INVISIBLE, so until something shows it the button takes no room in
            // the bottom row.
            secondaryButton.setVisibility(View.GONE);
            bottomLayout.addView(secondaryButton, secondaryButtonParams);

        }//end of 底部文字介绍布局

        //提交按钮
        submitButton = new HyButton(getContext(), clickListener);
        submitButton.setTextColor(0xFFFFFFFF);
        submitButton.setLocalizedText(1719299608);
        // Two drawable keys form a two-state background, unlike the three-key backgrounds in the
        // form views.
        Drawable drawable = StateDrawables.createStateDrawable(-2078485169, 455952273);
        submitButton.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, BaseActionView.toPixels(100));
        // contentLayout.hashCode() equals the id set on it earlier, so this rule places the button
        // directly above the bottom block, with a 20-unit gap below.
        loginParams.addRule(RelativeLayout.ABOVE,contentLayout.hashCode());
        loginParams.setMargins(BaseActionView.dpToPx(20),0,BaseActionView.dpToPx(20), BaseActionView.dpToPx(20));

        rootLayout.addView(submitButton,loginParams);

        LinearLayout promoTextLayout = new LinearLayout(getContext());
        promoTextLayout.setOrientation(LinearLayout.VERTICAL);
        // CENTER_VERTICAL centres the two promo lines inside whatever height the anchoring rules
        // below give this block.
        promoTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams promoTextLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Density above 2.0 gets a 170-unit left margin and anything else gets 155; for example,
        // 3.0 takes 170, while exactly 2.0 falls to 155.
        if (BaseActionView.density>2.0F) {
            promoTextLayoutParam.setMargins(BaseActionView.toPixels(170), 0, BaseActionView.toPixels(5), 0);
        }else {
            promoTextLayoutParam.setMargins(BaseActionView.toPixels(155), 0, BaseActionView.toPixels(5), 0);
        }

        promoTextLayoutParam.addRule(RelativeLayout.BELOW, headerLayout.getId());
        promoTextLayoutParam.addRule(RelativeLayout.ABOVE, submitButton.getId());
        rootLayout.addView(promoTextLayout, promoTextLayoutParam);

        // Both promo lines start empty and are filled only by setInfo.
        this.firstText = new HyTextView(getContext());
        int textColor = 0xFF333333;
        firstText.setTextColor(textColor);
        firstText.setTextSize(17);
        LinearLayout.LayoutParams firstTextParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        promoTextLayout.addView(firstText, firstTextParam);
        this.secondText = new HyTextView(getContext());
        secondText.setTextColor(textColor);
        secondText.setTextSize(17);
        LinearLayout.LayoutParams secondTextParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secondTextParam.topMargin = BaseActionView.dpToPx(10);
        promoTextLayout.addView(secondText, secondTextParam);


    }


    public int getSubmitButtonId() {
        return submitButton.getId();
    }


    /**
     * Each non-null argument is inserted into its own resource format string; a null leaves that
     * line's current text unchanged, so setInfo(null, "5") updates only the second line.
     */
    public void setInfo(String one, String two) {
        if (one != null) {
            String format = ResourceManager.getInstance().getString(-2117328285);
            firstText.setText(String.format(format, one));
        }

        if (two != null) {
            String format = ResourceManager.getInstance().getString(1695524763);
            secondText.setText(String.format(format, two));
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the bottom block's space, so the submit button anchored
     * above it stays in place when the block is hidden.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }


}
