/*
 * A bar showing a conversation's cross-group name next to an underlined setting link.
 * setConversation fills both views and binds the link so that a click opens the cross-service
 * setting for that same conversation. The views are looked up in onFinishInflate, and
 * setConversation has no null checks, so it must run after inflation.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.helper.MemberAttributeHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import skin.support.widget.SkinCompatLinearLayout;

public class CrossGroupView extends SkinCompatLinearLayout {
    private TextView mTitleView;
    private TextView mSettingView;

    public CrossGroupView(Context context) {
        super(context);
    }

    public CrossGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_cross_group_name);
        mSettingView = (TextView) findViewById(R.id.ecg_chatui_cross_group_setting);
    }

    /**
     * The click listener captures this conversation, so each call rebinds the link to the newest
     * one; the name and link text come from MemberAttributeHelper and LanguageManager.
     */
    public void setConversation(final IConversationView conversation) {
        mTitleView.setText(MemberAttributeHelper.getCrossGroupName(getContext(), conversation));
        // setFlags overwrites every paint flag, anti-aliasing included, which is why the next line
        // sets anti-aliasing again.
        mSettingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mSettingView.getPaint().setAntiAlias(true);// 抗锯齿
        mSettingView.setText(LanguageManager.getLangByKey("173302"));
        mSettingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberAttributeHelper.showCrossServiceSetting(getContext(), conversation);
            }
        });
    }
}
