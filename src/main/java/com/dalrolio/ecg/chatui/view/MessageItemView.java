/*
 * Base row view for chat messages: on inflation it looks up the widgets every row type shares, and
 * setMessage is the one entry point a bind goes through. setMessage stores the item and then runs
 * a fixed sequence of steps, any of which a subclass may override, with setMessageContent left
 * abstract for the row-specific body. ChatAdapter's choice mode is the shared state behind both
 * the checkbox and MessageClickWrap, which turns every wrapped click into a selection toggle while
 * that mode is on.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 消息基类ItemView
 */
public abstract class MessageItemView extends SkinCompatLinearLayout {
    private static final String TAG = "MessageItemView";

    protected View mChoiceLayout;
    protected CheckBox mChoiceView;
    protected TextView mTimeTipView;
    protected AvatarView mAvatarView;
    protected NameView mTitleView;
    protected TextView mErrorTipView;
    protected ImageView mSendFailView;
    protected ProgressBar mSendProgress;

    /**
     * Item from the latest setMessage; the avatar click listener reads this field when tapped, so
     * it always acts on the item bound at tap time.
     */
    protected IMessageView mMessageView;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView() {
        mChoiceLayout = findViewById(R.id.ecg_chatui_chat_message_choice_layout);
        mChoiceView = findViewById(R.id.ecg_chatui_chat_message_choice);
        mTimeTipView = findViewById(R.id.ecg_chatui_chat_message_time_tip);
        mAvatarView = findViewById(R.id.ecg_chatui_avater_container);
        mTitleView = findViewById(R.id.ecg_chatui_chat_message_title);
        mErrorTipView = findViewById(R.id.ecg_chatui_chat_message_error_tip);
        mSendFailView = findViewById(R.id.ecg_chatui_chat_message_fail);
        mSendProgress = findViewById(R.id.ecg_chatui_chat_message_progressbar);
    }

    /**
     * 消息逻辑入口
     */
    public <T extends IMessageView> void setMessage(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        // A null item returns at once and leaves the row showing whatever it showed before.
        if (message == null) {
            return;
        }

        // Assigned before the steps below because setChoice reads mMessageView rather than taking
        // the item as a parameter.
        mMessageView = message;

        //选择框
        setChoice(adapter, holder);

        //时间
        setTimeTip(message);

        //用户信息
        setPlayer(adapter, holder, message);

        //内容
        setMessageContent(adapter, holder, message);

        //发送失败、发送进度
        setSendState(message);

        //错误提示
        setErrorTip(message);
    }

    /**
     * Outside choice mode the choice area is GONE; in choice mode it is VISIBLE only for received
     * non-NPC messages and INVISIBLE otherwise, which keeps its space so all rows stay aligned.
     */
    protected <T extends IMessageView> void setChoice(BaseQuickAdapter adapter, BaseViewHolder holder) {
        //选择框是否显示
        boolean choiceMode = ChatAdapter.isChoiceMode(adapter);
        if (mChoiceLayout != null) {
            if (choiceMode) {
                if (mMessageView.isNpc() || !mMessageView.isReceive()) {
                    mChoiceLayout.setVisibility(INVISIBLE);
                } else {
                    mChoiceLayout.setVisibility(VISIBLE);
                }
            } else {
                mChoiceLayout.setVisibility(GONE);
            }
        }

        //选择框是否选中
        boolean choice = choiceMode && ChatAdapter.isItemChecked(adapter, holder);
        if (mChoiceView != null) {
            // The listener is removed before setChecked so restoring a recycled row's state does
            // not fire the previous listener and flip the adapter's selection.
            mChoiceView.setOnCheckedChangeListener(null);
            mChoiceView.setChecked(choice);
            mChoiceView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new checked value is not passed on; ChatAdapter.setItemChecked receives
                    // only the adapter and holder.
                    ChatAdapter.setItemChecked(adapter, holder);
                }
            });
        }
    }

    protected <T extends IMessageView> void setPlayer(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        //是否匿名红包
        MsgItem msgItem = message.getMessage().getMessage();
        // Only when that switch is off, the item has post value 12 with isClicked set, and its uid
        // differs from the current user's id, does the row get a fixed avatar and a localized name
        // instead of the sender's; in that branch the avatar click listener is cleared.
        if (!SwitchManager.isEnable("ecg_chat_anonymous_red_package")
                && msgItem != null
                && msgItem.post == 12
                && msgItem.isClicked
                && msgItem.uid != UserManager.getInstance().getCurrentUserId()) {
            mAvatarView.setAvatarResource(R.drawable.g032);
            mAvatarView.setOnClickListener(null);
            mTitleView.setName(LanguageManager.getLangByKey("50030033"), null, false);
        } else {
            //头像
            message.setAvatar(mAvatarView);

            //点击事件
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMessageView.showPlayer();
                }
            };
            // Wrapped so that in choice mode a tap on the avatar toggles selection instead of
            // calling showPlayer.
            MessageClickWrap MessageClick = new MessageClickWrap(adapter, holder, onClickListener);
            mAvatarView.setOnClickListener(MessageClick);

            //用户信息
            mTitleView.setName(message.getName(), message.getVip(), message.isSVip(), message.getNationalFlag(), message.getKnightIcon());
        }
    }

    protected <T extends IMessageView> void setTimeTip(T message) {
        // The item decides whether the time tip appears; when hidden it is GONE and takes no
        // space.
        if (message.showTimeTip()) {
            mTimeTipView.setText(message.getTimeTip());
            mTimeTipView.setVisibility(VISIBLE);
        } else {
            mTimeTipView.setVisibility(GONE);
        }
    }

    protected <T extends IMessageView> void setSendState(T message) {
        // Received messages hide both indicators, with null checks since a layout may lack them;
        // for sent messages state 0 shows the progress bar, 1 shows the fail icon, and any other
        // value, such as 2, hides both.
        if(message.isReceive()){//收到的消息
            if(mSendProgress != null){
                mSendProgress.setVisibility(GONE);
            }

            if(mSendFailView != null){
                mSendFailView.setVisibility(GONE);
            }
        }else{//发送的消息
            int state = message.getState();
            // 0: 发送中, 1: 发送失败
            mSendProgress.setVisibility(0 == state ? VISIBLE : GONE);
            mSendFailView.setVisibility(1 == state ? VISIBLE : GONE);
        }
    }

    protected  <T extends IMessageView> void setErrorTip(T message) {
        if(mErrorTipView != null){
            // The movement method is set on every bind so that links inside the error spannable
            // can be tapped.
            mErrorTipView.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable spannable = message.getErrorTip();
            // A null spannable means no error, and the tip view is collapsed.
            if(spannable == null){
                mErrorTipView.setVisibility(GONE);
            }else{
                mErrorTipView.setText(spannable);
                mErrorTipView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Subclasses bind their own body here; setMessage calls it after setPlayer and before
     * setSendState.
     */
    public abstract <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message);

    /**
     * Click listener wrapper that holds the adapter and holder so each click can check the
     * adapter's current choice mode.
     */
    protected static class MessageClickWrap implements View.OnClickListener {
        final BaseQuickAdapter adapter;
        final BaseViewHolder holder;
        final View.OnClickListener listener;

        MessageClickWrap(BaseQuickAdapter adapter, BaseViewHolder holder, View.OnClickListener listener){
            this.adapter = adapter;
            this.holder = holder;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // In choice mode the wrapped listener is never called and the click toggles this
            // item's selection instead.
            if(!ChatAdapter.isChoiceMode(adapter)){//非选择模式
                // A null wrapped listener turns a normal-mode click into a no-op.
                if(listener != null){
                    listener.onClick(v);
                }
            }else{//选择模式
                ChatAdapter.setItemChecked(adapter, holder);
            }
        }
    }
}
