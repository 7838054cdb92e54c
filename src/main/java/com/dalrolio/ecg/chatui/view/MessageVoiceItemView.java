/*
 * Binds a voice chat message: it sizes the bubble by duration and ties the play animation to the
 * shared VoicePlayer singleton. setMessageContent either shows fallback text for a message flagged
 * version-invalid, or lays out the play icon, duration label, unheard marker and the click and
 * long-click handlers. A tap toggles playback through onPlayClick, and the player reports finish
 * or error through mOnPlayListener, which stops the animation. Because rows are recycled, the
 * animation is restored at bind time and in onAttachedToWindow by asking the player whether this
 * message is playing, and it is stopped on detach.
 */
package com.dalrolio.ecg.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.ChatQuickActionFactory;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.impl.message.VoiceMessage;
import com.dalrolio.ecg.chatui.helper.MessageActionClick;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.VoiceMessageItem;
import com.dalrolio.ecg.chatui.voice.VoicePlayer;

import net.londatiga.android.QuickAction;

public class MessageVoiceItemView extends MessageItemView {

    private static final String TAG = "MessageVoiceItemView";

    private View mContentContainer;
    private ImageView mPlayView;
    private TextView mDurationView;
    private ImageView mClickView;

    /**
     * Kept between long presses so the old menu's listener can be cleared before a new menu
     * replaces it.
     */
    private QuickAction quickAction;
    /**
     * One listener per view, passed to every playVoice call; finish and error both restore this
     * view's static icon.
     */
    private VoicePlayer.OnPlayListener mOnPlayListener = new VoicePlayer.OnPlayListener() {
        @Override
        public void onPlayFinish() {
            stopVoiceAnimation();
        }

        @Override
        public void onPlayError() {
            stopVoiceAnimation();
        }
    };

    public MessageVoiceItemView(Context context) {
        super(context);
    }

    public MessageVoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageVoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mPlayView = findViewById(R.id.ecg_chatui_chat_message_content_voice_play);
        mDurationView = findViewById(R.id.ecg_chatui_chat_message_content_voice_duration);
        mClickView = findViewById(R.id.ecg_chatui_chat_message_voice_icon);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        if (message != null && message instanceof VoiceMessageItem) {
            VoiceMessageItem voiceMessageItem = (VoiceMessageItem) message;
            if (voiceMessageItem.getMessage() instanceof VoiceMessage) {
                final VoiceMessage voiceMessage = (VoiceMessage) voiceMessageItem.getMessage();

                // isVersionInvalid reads mMessageView rather than the message argument, so it
                // relies on that field already holding this item. In this branch the play icon is
                // hidden, a localized string takes the place of the duration, and the click
                // wrapper gets no inner listener.
                if (isVersionInvalid()) {
                    mPlayView.setVisibility(View.GONE);
                    mClickView.setVisibility(View.GONE);
                    mDurationView.setText(LanguageManager.getLangByKey("105110"));
                    ViewGroup.LayoutParams params = mContentContainer.getLayoutParams();
                    params.width = getResources().getDimensionPixelOffset(R.dimen.ecgnc_background_chat_voice_bubble_width);
                    mContentContainer.setLayoutParams(params);
                    mContentContainer.setOnClickListener(new MessageClickWrap(adapter, holder, null));
                    mContentContainer.setOnLongClickListener(null);
                } else {
                    // Durations under one second are shown and sized as 1.
                    int duration = voiceMessage.getDuration() < 1 ? 1 : voiceMessage.getDuration();
                    int minHeight = getResources().getDimensionPixelOffset(R.dimen.ecgnc_background_chat_voice_bubble_width);
                    ViewGroup.LayoutParams params = mContentContainer.getLayoutParams();
                    // Width grows linearly by half the screen width per 60 seconds, plus the fixed
                    // minimum. For a 1080 px screen and a 12-second clip, 1080 * 0.5 * 12 / 60 =
                    // 108 px is added to the minimum. The cast truncates, and clips over 60
                    // seconds grow past half the screen.
                    params.width = (int) (UIManager.getScreenWidth() * 0.5 * duration / 60) + minHeight;
                    mContentContainer.setLayoutParams(params);

                    voiceMessageItem.prepare();

                    mPlayView.setVisibility(View.VISIBLE);
                    mDurationView.setText(duration + "\"");
                    // The marker shows only for received messages that have not been clicked yet;
                    // sent messages never show it.
                    if (voiceMessage.isReceive() && !voiceMessage.isClick()) {
                        mClickView.setVisibility(View.VISIBLE);
                    } else {
                        mClickView.setVisibility(View.GONE);
                    }

                    OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onPlayClick(voiceMessage);
                        }
                    };
                    mContentContainer.setOnClickListener(new MessageClickWrap(adapter, holder, listener));

                    // In choice mode this returns false, so the long press is not consumed here.
                    // Otherwise it is consumed even for sent messages, which open no menu.
                    mContentContainer.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!ChatAdapter.isChoiceMode(adapter)) {
                                if (voiceMessage.isReceive()) {
                                    onLongClickInterval(v);
                                }
                                return true;
                            }
                            return false;
                        }
                    });

                    VoicePlayer voicePlayer = VoicePlayer.getInstance();
                    // At bind time the animation restarts only when this message is the one
                    // playing and the list is not in choice mode; nothing is stopped here.
                    if (!ChatAdapter.isChoiceMode(adapter)) {
                        if (voicePlayer.isPlaying(voiceMessage)) {
                            startVoiceAnimation();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // checkMessage guards the cast to VoiceMessage on the next line.
        if (checkMessage()) {
            VoiceMessage voiceMessage = (VoiceMessage) mMessageView.getMessage();
            VoicePlayer voicePlayer = VoicePlayer.getInstance();
            if (voicePlayer.isPlaying(voiceMessage)) {
                startVoiceAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the animation stops here; the player keeps playing. onAttachedToWindow or the next
        // bind restarts the animation if this message is still the one playing.
        stopVoiceAnimation();
    }

    /**
     * Toggles playback: if the player is on this message it stops, otherwise it starts this
     * message with mOnPlayListener. In both cases the unheard marker is hidden and the message is
     * marked clicked, so a later bind keeps the marker hidden.
     */
    public void onPlayClick(VoiceMessage voiceMessage) {
        SDKLog.d(TAG, "onPlayClick");
        VoicePlayer voicePlayer = VoicePlayer.getInstance();
        if (voicePlayer.isPlaying(voiceMessage)) {
            stopVoiceAnimation();
            voicePlayer.stopVoice();
        } else {
            startVoiceAnimation();
            voicePlayer.playVoice(voiceMessage, mOnPlayListener);
        }

        if (mClickView != null) {
            mClickView.setVisibility(View.GONE);
        }
        voiceMessage.maskAsClick();
    }

    /**
     * Chooses the received or the sent drawables; it is false when no message is bound, which
     * falls back to the sent ones.
     */
    private boolean isReceive() {
        return mMessageView != null && mMessageView.getMessage() != null && mMessageView.getMessage().isReceive();
    }

    private void startVoiceAnimation() {
        SDKLog.i(TAG, "startVoiceAnimation");

        if (mPlayView != null) {
            // Setting the resource replaces the drawable, so the animation starts again from its
            // first frame.
            mPlayView.setImageResource(getAnimationResId(isReceive()));
            if (mPlayView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mPlayView.getDrawable()).start();
            }
        }
    }

    private void stopVoiceAnimation() {
        SDKLog.i(TAG, "stopVoiceAnimation");

        if (mPlayView != null) {
            if (mPlayView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mPlayView.getDrawable()).stop();
            }
            // The animation is stopped before the drawable is swapped for the static frame.
            mPlayView.setImageResource(getImageResId(isReceive()));
        }
    }


    /**
     * The menu opens only for an Activity context that is not finishing and whose soft keyboard is
     * hidden. Any exception, such as a ClassCastException when the inner message is not a MsgItem,
     * is caught and logged, and the long press then shows nothing.
     */
    private void onLongClickInterval(View view) {
        try {
            MsgItem chatMsg = (MsgItem) mMessageView.getMessage().getMessage();
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity != null && !activity.isFinishing() && !isSoftKeyBoardShow(activity)) {
                    if (quickAction != null) {
                        quickAction.setOnActionItemClickListener(null);
                    }
                    quickAction = ChatQuickActionFactory.createQuickAction(activity, chatMsg);
                    quickAction.setOnActionItemClickListener(new MessageActionClick(this, chatMsg));
                    quickAction.currentTextView = view;
                    quickAction.show(view);
                }
            }
        } catch (Exception e) {
            SDKLog.i(TAG, "onLongClickInterval: " + e);
        }
    }

    /**
     * Only the two chat activities report keyboard state; any other activity counts as having the
     * keyboard hidden.
     */
    private boolean isSoftKeyBoardShow(Activity activity) {
        if (activity instanceof ChatActivity) {
            return ((ChatActivity) activity).isSoftKeyBoardShow();
        } else if (activity instanceof ChatMainActivity) {
            return ((ChatMainActivity) activity).isSoftKeyBoardShow();
        }
        return false;
    }

    private boolean isVersionInvalid() {
        return checkMessage() && (mMessageView.getMessage().getMessage() instanceof MsgItem) && ((MsgItem) mMessageView.getMessage().getMessage()).isVersionInvalid();
    }

    /**
     * True only when the bound view model wraps a VoiceMessage, which makes the casts in
     * isVersionInvalid's callers and in onAttachedToWindow valid.
     */
    private boolean checkMessage() {
        return mMessageView != null && mMessageView.getMessage() != null && (mMessageView.getMessage() instanceof VoiceMessage);
    }

    private int getAnimationResId(boolean isReceived) {
        return isReceived ?
                R.drawable.ecg_chatui_chat_voice_receive_play_animation :
                R.drawable.ecg_chatui_chat_voice_send_play_animation;
    }

    private int getImageResId(boolean isReceived) {
        return isReceived ?
                R.drawable.ecgnc_animation_playing_voice_left_03 :
                R.drawable.ecgnc_animation_playing_voice_right_03;
    }
}
