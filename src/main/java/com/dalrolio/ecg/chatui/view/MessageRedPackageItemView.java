/*
 * Binds a red-package chat message into an inflated bubble. onFinishInflate looks up the child
 * views once, and the adapter then calls setMessageContent for each bound item. One integer state
 * from RedPackageUIHelper drives every visual choice in setRedPackageContent: click behaviour,
 * bubble background, icon, title colour and tip text. The background also depends on whether the
 * message was received. The base class's send-progress, send-failure and error-tip views are
 * always hidden for this message type.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.ecg.chatui.helper.RedPackageUIHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.RedPackageMessageItem;

import skin.support.content.res.SkinCompatResources;

public class MessageRedPackageItemView extends MessageItemView {

    private View mContentContainer;
    private TextView mRedPackageTitle;
    private ImageView mRedPackageIcon;
    private TextView mRedPackageContent;

    public MessageRedPackageItemView(Context context) {
        super(context);
    }

    public MessageRedPackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageRedPackageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Called from onFinishInflate, so the children already exist; an ID missing from the inflated
     * layout leaves its field null.
     */
    private void initView(){
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mRedPackageTitle = findViewById(R.id.ecg_chatui_chat_message_red_package_title);
        mRedPackageIcon = findViewById(R.id.ecg_chatui_chat_message_red_package_image);
        mRedPackageContent = findViewById(R.id.ecg_chatui_chat_message_red_package_content);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        // Null or non-RedPackageMessageItem values are ignored, so a recycled view keeps whatever
        // it last showed.
        if (message != null && message instanceof RedPackageMessageItem) {
            RedPackageMessageItem redPackageMessage = (RedPackageMessageItem) message;
            setRedPackageContent(adapter, holder, redPackageMessage);
        }
    }

    @Override
    protected <T extends IMessageView> void setSendState(T message) {
        if (mSendProgress != null) {
            mSendProgress.setVisibility(View.GONE);
        }

        if (mSendFailView != null) {
            mSendFailView.setVisibility(View.GONE);
        }
    }

    @Override
    protected <T extends IMessageView> void setErrorTip(T message) {
        // no error tip for redpackage.
        if(mErrorTipView != null){
            mErrorTipView.setVisibility(View.GONE);
        }
    }

    /**
     * The state is computed once and reused for the listener, background, icon, colour and tip
     * below, so every part of the bubble reflects the same state value.
     */
    private void setRedPackageContent(BaseQuickAdapter adapter, BaseViewHolder holder, RedPackageMessageItem redPackageMessage) {
        mRedPackageTitle.setText(RedPackageUIHelper.getTitle(getContext(), mRedPackageTitle, redPackageMessage));
        int redPackageState = RedPackageUIHelper.getRedPackageState(redPackageMessage);

        // state 3 with the new UI shows a status tip dialog instead of the normal click handling
        View.OnClickListener listener = null;
        if(RedPackageManager.isNewUIEnable() && redPackageState == 3){
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedPackageUIHelper.showStatusTipDialog(getContext());
                }
            };
        } else {
            listener = new MessageClick(adapter, holder, this, redPackageMessage.getMessage());
        }
        // Both branches are wrapped in MessageClickWrap, and the listener is replaced on every
        // bind, so a recycled view never keeps the previous item's click behaviour.
        MessageClickWrap messageClick = new MessageClickWrap(adapter, holder, listener);
        mContentContainer.setOnClickListener(messageClick);

        // background
        int backgroundResId = RedPackageUIHelper.getBackgroundResId(redPackageMessage.isReceive(),
                                                                    redPackageState);
        
        // The background depends on both direction and state, so a received and a sent package in
        // the same state can use different drawables. The drawable is resolved through
        // SkinCompatResources so the active skin supplies it.
        if(mContentContainer != null){
            ViewCompat.setBackground(mContentContainer, SkinCompatResources.getDrawable(getContext(), backgroundResId));
        }

        // icon
        Drawable drawable = RedPackageUIHelper.getIcon(redPackageMessage, redPackageState);
        // The icon lookup gets the whole message as well as the state, unlike the colour and tip
        // lookups, which use the state alone.
        if(mRedPackageIcon != null){
            mRedPackageIcon.setImageDrawable(drawable);
        }

        // tip text color
        int textColorResId = RedPackageUIHelper.getColorResId(redPackageState);
        // Only the title's colour follows the state; the content text keeps the colour from its
        // layout.
        if(mRedPackageTitle != null){
            mRedPackageTitle.setTextColor(SkinCompatResources.getColor(getContext(), textColorResId));
        }

        // tip text
        String redPackageTip = RedPackageUIHelper.getRedPackageTip(redPackageState);
        // The tip text depends only on the state, not on direction or message content.
        if (mRedPackageContent != null) {
            mRedPackageContent.setText(redPackageTip);
        }
    }
}
