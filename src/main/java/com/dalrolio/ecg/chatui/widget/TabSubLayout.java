/*
 * Tab sub-item holding a title and an icon, both bound from the inflated layout once it finishes
 * inflating.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

public class TabSubLayout extends SkinCompatLinearLayout {
    private TextView mSubTileView;
    private ImageView mSubIconView;

    public TabSubLayout(Context context) {
        super(context);
    }

    public TabSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mSubTileView = findViewById(R.id.ecg_chatui_tab_sub_title);
        mSubIconView = findViewById(R.id.ecg_chatui_tab_sub_icon);
    }

    public void setTitle(CharSequence title) {
        // The null check makes setTitle a silent no-op before inflation or when the layout has no
        // title view.
        if (mSubTileView != null) {
            mSubTileView.setText(title);
        }
    }

}
