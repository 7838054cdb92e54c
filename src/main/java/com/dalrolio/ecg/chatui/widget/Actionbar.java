/*
 * A chat screen title bar. It finds its title and image buttons once inflation finishes, shows or
 * hides each button on request, and routes the clicks of every button to one shared listener. The
 * title text gets its own developer click handler instead.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.developer.DeveloperClick;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 聊天界面自定义actionbar
 */
public class Actionbar extends SkinCompatLinearLayout {

    private ImageView mBackView;
    /**
     * A checkable image that holds the multi-select state read by isChoiceChecked.
     */
    private CheckBoxImageView mChoiceView;
    private TextView mTitleView;
    private ImageView mAddView;
    private ImageView mDetailView;
    private ImageView mCloseView;
    private ImageView mCountryNoticeView;
    private ImageView mAllianceNoticeView;

    public Actionbar(Context context) {
        super(context);
    }

    public Actionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Actionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views only exist after inflation, so every setter below depends on initView having run
     * here. Calling them earlier fails with a null field.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        init();
    }

    private void initView() {
        // Each lookup returns null if the inflated layout lacks that id, and the setters that use
        // it would then throw.
        mBackView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_back);
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_actionbar_title);
        mChoiceView = (CheckBoxImageView) findViewById(R.id.ecg_chatui_actionbar_choice);
        mAddView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_add);
        mDetailView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_detail);
        mCloseView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_close);
        mCountryNoticeView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_country_notice);
        mAllianceNoticeView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_alliance_notice);
    }

    private void init() {}

    /**
     * 设置标题
     *
     * @param resId
     */
    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * 设置多选按钮是否可用
     *
     * @param isEnable
     */
    public void setChoiceEnable(boolean isEnable) {
        mChoiceView.setVisibility(isEnable ? VISIBLE : GONE);
        // The checked state is cleared on every call, whether the button is being shown or hidden.
        mChoiceView.setChecked(false);
    }

    /**
     * 多选按钮是否被选中
     *
     * @return
     */
    public boolean isChoiceChecked() {
        return mChoiceView.isChecked();
    }

    public void setAddEnable(boolean isEnable) {
        // Shows or hides the add button. GONE also frees its space in the bar's layout.
        mAddView.setVisibility(isEnable ? VISIBLE : GONE);
    }

    /**
     * 设置详情按钮是否显示
     *
     * @param isEnable
     */
    public void setDetailEnable(boolean isEnable) {
        mDetailView.setVisibility(isEnable ? VISIBLE : GONE);
    }

    /**
     * 设置国家公告是否开启
     *
     * @param isEnable
     */
    public void setCountryNoticeEnable(boolean isEnable) {
        mCountryNoticeView.setVisibility(isEnable ? VISIBLE : GONE);
    }

    /**
     * 设置联盟公告是否开启
     *
     * @param isEnable
     */
    public void setAllianceNoticeEnable(boolean isEnable) {
        mAllianceNoticeView.setVisibility(isEnable ? VISIBLE : GONE);
    }

    /**
     * 设置点击监听
     *
     * @param listener
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mChoiceView.setOnClickListener(listener);
        mAddView.setOnClickListener(listener);
        mDetailView.setOnClickListener(listener);
        mBackView.setOnClickListener(listener);
        mCloseView.setOnClickListener(listener);
        mCountryNoticeView.setOnClickListener(listener);
        mAllianceNoticeView.setOnClickListener(listener);
    }

    public void setOnDeveloperClick(DeveloperClick developerClick) {
        // Unlike the other setters, this one checks for null, so it does nothing if it is called
        // before inflation.
        if (mTitleView != null) {
            mTitleView.setOnClickListener(developerClick);
        }
    }
}
