/*
 * Hosts two scrolling horn banners, one for channel 0 and one for channel 7, and shows at most one
 * of them at a time. onFinishInflate binds both banners and wires their close buttons. init pulls
 * the next queued message for a conversation type, and showHornScrollText takes a message pushed
 * from outside; both go through showScrollText, which keeps only horn-like messages and hands the
 * actual scrolling to the ScrollTextManager singleton. The hide flags remember a close tap for the
 * life of this view instance. onDestroy calls removeHornLayout on the manager and belongs in the
 * owning screen's teardown.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.autoscroll.ScrollText;
import com.dalrolio.chatservice.view.autoscroll.ScrollTextManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatFrameLayout;

public class ScrollView extends SkinCompatFrameLayout {
    private RelativeLayout mScrollLayout;
    private ImageView mScrollCloseView;
    private TextView mScrollTitleView;
    private ScrollText mScrollContentView;

    private RelativeLayout mBattleScrollLayout;
    private ImageView mBattleScrollCloseView;
    private TextView mBattleScrollTitleView;
    private ScrollText mBattleScrollContentView;

    /**
     * Set to true by the close buttons and never reset in this class, so a closed banner stays
     * GONE for later messages of its channel.
     */
    private boolean mScrollHide = false;
    private boolean mBattleScrollHide = false;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mScrollLayout = findViewById(R.id.horn_scroll_layout);
        mScrollCloseView = findViewById(R.id.horn_close_btn);
        mScrollTitleView = findViewById(R.id.horn_name);
        mScrollContentView = findViewById(R.id.horn_scroll_text);
        // Tagged with channel 0, the same channel number passed to the manager for this banner.
        mScrollContentView.setChannelType(0);
        mScrollCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCountryScrollText();
                // Stopping the text alone does not hide the layout; this flag makes later
                // showCountryScrollText calls keep it GONE.
                mScrollHide = true;
            }
        });

        mBattleScrollLayout = findViewById(R.id.battle_horn_scroll_layout);
        mBattleScrollCloseView = findViewById(R.id.battle_horn_close_btn);
        mBattleScrollTitleView = findViewById(R.id.battle_horn_name);
        mBattleScrollContentView = findViewById(R.id.battle_horn_scroll_text);
        mBattleScrollContentView.setChannelType(7);
        mBattleScrollCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBattleScrollText();
                mBattleScrollHide = true;
            }
        });
    }

    public void init(int type) {
        // If the conversation type maps to neither 0 nor 7, showScrollText hides both banners.
        int channelType = ConversationType.toChannelType(type);
        MsgItem msg = ScrollTextManager.getInstance().getNextText(channelType);
        // channel 0 is the country channel, channel 7 the battle channel
        showScrollText(msg, channelType == 0, channelType == 7);
    }

    public void showHornScrollText(Object object) {
        // Anything that is not a MsgItem, including null, is ignored and leaves the banners as
        // they are.
        if (object == null || !(object instanceof MsgItem)) {
            return;
        }

        showHornScrollTextInner((MsgItem) object);
    }

    /**
     * Unlike init, the channel comes from the message itself rather than from a conversation type.
     */
    private void showHornScrollTextInner(MsgItem msg) {
        int channelType = msg.channelType;
        showScrollText(msg, channelType == 0, channelType == 7);
    }

    private void showScrollText(MsgItem msg, boolean isWorld, boolean isBattle) {
        // Neither channel: both banners are hidden whatever the message is.
        if(!isWorld && !isBattle) {
            mScrollLayout.setVisibility(GONE);
            mBattleScrollLayout.setVisibility(GONE);
        } else if(msg != null && (msg.isHornMessage() || msg.isStealFailedMessage() || CommonMessageHelper.isCommonHorn(msg))) {
            if (isWorld) {
                showCountryScrollText(msg);
            } else {
                showBattleScrollText(msg);
            }
        }
    }

    private void showCountryScrollText(MsgItem msg) {
        // The other banner is hidden at the same time, so only one is visible even when switching
        // channels.
        mScrollLayout.setVisibility(mScrollHide ? GONE : VISIBLE);
        mBattleScrollLayout.setVisibility(GONE);
        // The manager is still called when the banner was closed; only the layout visibility
        // honours the close flag.
        ScrollTextManager.getInstance().showScrollText(msg, mScrollContentView, mScrollTitleView, mScrollLayout, 0);
    }

    private void showBattleScrollText(MsgItem msg) {
        mScrollLayout.setVisibility(GONE);
        mBattleScrollLayout.setVisibility(mBattleScrollHide ? GONE : VISIBLE);
        ScrollTextManager.getInstance().showScrollText(msg, mBattleScrollContentView, mBattleScrollTitleView, mBattleScrollLayout, 7);
    }

    public void hideCountryScrollText() {
        ScrollTextManager.getInstance().shutDownScrollText(mScrollContentView, 0);
    }

    public void hideBattleScrollText() {
        ScrollTextManager.getInstance().shutDownScrollText(mBattleScrollContentView, 7);
    }

    public void onDestroy() {
        ScrollTextManager.getInstance().removeHornLayout();
    }
}
