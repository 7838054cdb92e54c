/*
 * A bottom tab bar with message, friend, timeline and profile tabs. A tap marks the tapped child
 * as selected and reports the matching tab constant to one listener. setEnable shows only the
 * chosen tabs and hides the whole bar unless at least two remain. The message tab also carries an
 * unread-count badge that is shown only for positive counts.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 底部导航
 */
public class BottomNavigation extends SkinCompatLinearLayout implements View.OnClickListener {

    /**
     * Values passed to onNavigationSelect. wrapNavigation maps view ids to them.
     */
    public static final int NAVIGATION_MESSAGE = 0;// 群组/聊天
    public static final int NAVIGATION_FRIEND = 1;// 好友
    public static final int NAVIGATION_TIMELINE = 2;// 动态
    public static final int NAVIGATION_PROFILE = 3;// 我的

    private View mMessageView;// 群组/聊天
    private View mFriendView;// 好友
    private View mTimeLineView;// 动态
    private View mProfileView;// 我的
    private View mMessageUnreadLayout;
    private TextView mMessageUnreadView;
    /**
     * Null until setNavigationListener is called. onNavigation reports nothing while it is null.
     */
    private NavigationListener mListener;

    /**
     * 底部导航监听
     */
    public interface NavigationListener {

        /**
         * 导航选中
         *
         * @param navigation 导航
         */
        void onNavigationSelect(int navigation);

    }

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mMessageView = findViewById(R.id.ecg_chatui_messages);
        mMessageUnreadLayout = findViewById(R.id.ecg_chatui_messages_unread_indicate_container);
        mMessageUnreadView = (TextView) findViewById(R.id.ecg_chatui_messages_unread_indicate_text);
        mFriendView = findViewById(R.id.ecg_chatui_friends);
        mTimeLineView = findViewById(R.id.ecg_chatui_timeline);
        mProfileView = findViewById(R.id.ecg_chatui_profile);

        mMessageView.setOnClickListener(this);
        mFriendView.setOnClickListener(this);
        mTimeLineView.setOnClickListener(this);
        mProfileView.setOnClickListener(this);

        // The message tab starts selected. The onNavigation call that follows reports only if a
        // listener is already set, and setNavigationListener does not replay this first selection.
        mMessageView.setSelected(true);
        onNavigation(mMessageView);
    }

    @Override
    public void onClick(View v) {
        // The selection is updated before the listener hears of it. Tapping the tab that is
        // already selected still reports it again.
        onViewClick(v);
        onNavigation(v);
    }

    private void onViewClick(View view) {
        // Only direct children are walked. Each one is selected exactly when it is the tapped
        // view, so the tab views must be direct children of this layout.
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            childView.setSelected(childView == view);
        }
    }

    private void onNavigation(View view) {
        if (mListener != null) {
            int navigation = wrapNavigation(view.getId());
            mListener.onNavigationSelect(navigation);
        }
    }

    private int wrapNavigation(int viewId) {
        // Any id that matches no tab falls back to NAVIGATION_PROFILE. For example, the friends id
        // gives 1, and an unknown id gives 3.
        int value = NAVIGATION_PROFILE;
        if (viewId == R.id.ecg_chatui_messages) {
            value = NAVIGATION_MESSAGE;
        } else if (viewId == R.id.ecg_chatui_friends) {
            value = NAVIGATION_FRIEND;
        } else if (viewId == R.id.ecg_chatui_timeline) {
            value = NAVIGATION_TIMELINE;
        } else if (viewId == R.id.ecg_chatui_profile) {
            value = NAVIGATION_PROFILE;
        }
        return value;
    }

    /**
     * 设置底部可用模块
     *
     * @param isMessageEnable    是否启用聊天
     * @param isFriendEnable     是否启用好友
     * @param isTimeLineEnable   是否启用动态
     * @param isProfileEnable    是否启用我的
     */
    public void setEnable(boolean isMessageEnable, boolean isFriendEnable, boolean isTimeLineEnable, boolean isProfileEnable) {
        mMessageView.setVisibility(isMessageEnable? VISIBLE : GONE);
        mFriendView.setVisibility(isFriendEnable? VISIBLE : GONE);
        mTimeLineView.setVisibility(isTimeLineEnable? VISIBLE : GONE);
        mProfileView.setVisibility(isProfileEnable? VISIBLE : GONE);
        // 可用数量不超过1的时候，不显示底部导航
        int count = (isMessageEnable ? 1 : 0) + (isFriendEnable ? 1 : 0) + (isTimeLineEnable ? 1 : 0) + (isProfileEnable ? 1 : 0);
        setVisibility(count > 1 ? VISIBLE : GONE);
    }

    /**
     * 设置导航监听
     *
     * @param listener listener
     */
    public void setNavigationListener(NavigationListener listener) {
        mListener = listener;
    }

    /**
     * 设置未读数量，如果未读数量>0显示
     *
     * @param unread 未读数量
     */
    public void setUnreadCount(int unread) {
        // The text is updated even while the badge is hidden. For example, 0 hides the badge and
        // leaves "0" in it, 12 shows "12", and a negative count hides the badge.
        mMessageUnreadLayout.setVisibility(unread > 0 ? VISIBLE : GONE);
        mMessageUnreadView.setText(String.valueOf(unread));
    }
}
