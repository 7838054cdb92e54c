/*
 * Renders a showdown message row: setMessageContent unwraps the item down to a MsgItem, asks
 * LordShowdownHelper for an Entry, and by the entry's type shows either an invite sentence (0) or
 * both players' info with a start time (1) or an end time and a result icon per side (2).
 * setUIVisibility always runs first and fixes which widgets show for the type, then that type's
 * bind method fills them, with bindUserInfoView shared by types 1 and 2. The empty setPlayer and
 * setSendState overrides leave the base avatar, name and send-state widgets unbound. Tapping the
 * container passes the entry to LordShowdownHelper.gotoGame.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.helper.LordShowdownHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.LordShowdownMessageItem;

import skin.support.content.res.SkinCompatResources;

/**
 * 对决消息ItemView
 */
public class MessageLordShowdownItemView extends MessageItemView {
    private static final String TAG = "MessageLordShowdownItemView";

    /**
     * This TextView field hides the base class's NameView field of the same name; code in this
     * class always reaches the TextView.
     */
    private TextView mTitleView;
    private View mContainer;
    private ImageView mResultLeftView;
    private ImageView mAvatarLeftView;
    private View mCombarPowerLeftContainer;
    private TextView mCombarPowerLeftView;
    protected TextView mNameLeftView;
    private ImageView mResultRightView;
    private ImageView mAvatarRightView;
    private View mCombarPowerRightContainer;
    private TextView mCombarPowerRightView;
    protected TextView mNameRightView;
    private ImageView mIconView;
    private TextView mTipView;
    private View mContentContainer;
    private TextView mContentView;

    public MessageLordShowdownItemView(Context context) {
        super(context);
    }

    public MessageLordShowdownItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageLordShowdownItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_title);
        mContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_container);
        mResultLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_result_left_icon);
        mAvatarLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_avatar_left);
        mCombarPowerLeftContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_left_container);
        mCombarPowerLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_left);
        mNameLeftView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_name_left);
        mResultRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_result_right_icon);
        mAvatarRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_avatar_right);
        mCombarPowerRightContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_right_container);
        mCombarPowerRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_combat_power_right);
        mNameRightView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_name_right);
        mIconView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_icon);
        mTipView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_time_tip);
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_content_container);
        mContentView = findViewById(R.id.ecg_chatui_chat_message_lord_showdown_content);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        SDKLog.d(TAG, "setMessageContent");
        // Items of another type return before anything is bound, leaving the row as it was.
        if(message == null || !(message instanceof LordShowdownMessageItem)) return;

        LordShowdownMessageItem messageItem = (LordShowdownMessageItem) message;
        // Each level of the nesting is checked, and the body proceeds only when the innermost
        // object is a MsgItem.
        if (messageItem.getMessage() == null || messageItem.getMessage().getMessage() == null
                || !(messageItem.getMessage().getMessage() instanceof MsgItem)) return;

        MsgItem msgItem = (MsgItem) messageItem.getMessage().getMessage();
        LordShowdownHelper.Entry entry = LordShowdownHelper.getEntry(msgItem);
        // A null entry clears the click listener and returns before the title is set.
        if(entry == null) {
            mContainer.setOnClickListener(null);
            return;
        }

        //标题
        mTitleView.setText(LordShowdownHelper.getTitle());

        //控件显示状态
        setUIVisibility(entry);

        // Any exception from a bind method is caught and dropped, so the row keeps the visibility
        // set above and any text set before the failure, and the click listener below is still
        // attached.
        try {
            // A type other than 0, 1 or 2 matches no branch, so only the visibility from
            // setUIVisibility applies and no text is bound.
            int type = entry.getType();
            //邀请对战
            if (type == 0) {
                bindBattleGiveView(entry);
            }
            //开始对战
            else if (type == 1) {
                bindBattleFightView(entry);
            }
            //对战结束
            else if (type == 2) {
                bindBattleEndView(entry);
            }
        } catch (Exception e){

        }

        //点击事件
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's entry, and each bind replaces it, so a tap
                // always opens the entry currently shown.
                LordShowdownHelper.gotoGame(entry);
            }
        });
    }

    //不显示头像与名字
    @Override
    protected <T extends IMessageView> void setPlayer(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
    }

    //不显示发送进度与发送失败
    @Override
    protected <T extends IMessageView> void setSendState(T message){
    }


    /**
     * 按类型设置控件显示
     */
    @SuppressWarnings("all")
    private void setUIVisibility(LordShowdownHelper.Entry entry){
        // For the invite type the avatars, power, names, icon and time tip become INVISIBLE,
        // keeping their space, and only the content container shows; every other type shows them
        // and collapses the content to GONE.
        boolean isBattleGive = entry.getType() == 0;

        //头像
        mAvatarLeftView.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //战力
        mCombarPowerLeftContainer.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //名字
        mNameLeftView.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //头像
        mAvatarRightView.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //战力
        mCombarPowerRightContainer.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //名字
        mNameRightView.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //图标
        mIconView.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //时间提示
        mTipView.setVisibility(isBattleGive ? View.INVISIBLE : View.VISIBLE);

        //内容
        mContentContainer.setVisibility(isBattleGive ? View.VISIBLE : View.GONE);

        //结果
        boolean isBattleEnd = 2 == entry.getType();
        // Result icons show only for type 2; for example type 1 shows both players without any
        // victory or defeat icon.
        mResultLeftView.setVisibility(isBattleEnd ? View.VISIBLE : View.INVISIBLE);
        mResultRightView.setVisibility(isBattleEnd ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 邀请对战
     */
    private void bindBattleGiveView(LordShowdownHelper.Entry entry){
        // The localized template takes the initiator's name, the receiver's name and the lapse
        // time, which "" + turns into a string whatever its numeric type.
        String content = LanguageManager.getLangByKey("9900286", entry.getInitiate().getUserName(), entry.getReceive().getUserName(), "" + entry.getLapseTime());
        mContentView.setText(content);
    }

    /**
     * 开始对战
     */
    private void bindBattleFightView(LordShowdownHelper.Entry entry){
        //双方信息
        bindUserInfoView(entry);

        //时间
        mTipView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.ecg_chatui_chat_message_lord_showdown_time_start_tip_text_color));
        // The tip color is set on every bind, not only once, because a recycled row may still
        // carry the end-time color from a type 2 bind.
        String timeDes = TimeUtils.getTimeToShow(entry.getStartTime());
        mTipView.setText(LanguageManager.getLangByKey("9900284", timeDes));
    }

    /**
     * 对战结束
     */
    private void bindBattleEndView(LordShowdownHelper.Entry entry){
        //结果-左边用户
        Drawable drawableLeft = SkinCompatResources.getDrawable(getContext(), entry.getInitiate().isVictory() ? R.drawable.ecg_chatui_chat_message_deatch_title_icon_victory : R.drawable.ecg_chatui_chat_message_deatch_title_icon_defeat);
        // Each side's icon is picked only from its own isVictory, so the two sides are not forced
        // to differ.
        mResultLeftView.setImageDrawable(drawableLeft);

        //结果-右边用户
        Drawable drawableRight = SkinCompatResources.getDrawable(getContext(), entry.getReceive().isVictory() ? R.drawable.ecg_chatui_chat_message_deatch_title_icon_victory : R.drawable.ecg_chatui_chat_message_deatch_title_icon_defeat);
        mResultRightView.setImageDrawable(drawableRight);

        //双方信息
        bindUserInfoView(entry);

        //时间
        mTipView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.ecg_chatui_chat_message_lord_showdown_time_end_tip_text_color));
        // Mirrors the start case but uses the end time, the end-time color and a different
        // template key.
        String timeDes = TimeUtils.getTimeToShow(entry.getEndTime());
        mTipView.setText(LanguageManager.getLangByKey("9900285", timeDes));
    }

    /**
     * 双方信息
     */
    private void bindUserInfoView(LordShowdownHelper.Entry entry) {
        //头像
        Glide.with(getContext()).load(entry.getInitiate().getHeadUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.g044).error(R.drawable.g044))
                .into(mAvatarLeftView);

        // Initiator data fills the left side and receiver data the right, matching the result
        // icons set in bindBattleEndView.
        mCombarPowerLeftView.setText(entry.getInitiate().getPower());
        mNameLeftView.setText(entry.getInitiate().getUserName());

        // Placeholder and error use the same drawable, so the receiver's avatar shows one fallback
        // image both while loading and if the load fails.
        Glide.with(getContext()).load(entry.getReceive().getHeadUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.g044).error(R.drawable.g044))
                .into(mAvatarRightView);

        mCombarPowerRightView.setText(entry.getReceive().getPower());
        mNameRightView.setText(entry.getReceive().getUserName());
    }
}
