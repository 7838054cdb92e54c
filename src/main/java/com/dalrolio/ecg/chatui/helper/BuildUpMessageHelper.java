/*
 * Picks one of two nested strategies for each build-up chat message and forwards title, content,
 * expiry and bubble styling calls to it. The public setMessageItem first checks that the item
 * wraps a BuildUpMessage holding a MsgItem. It then chooses CBuildUpMessageHelper for game-share
 * messages and RBuildUpMessageHelper otherwise, and hands both objects over through the protected
 * setMessageItem. Inside a nested helper the helper field stays null, so any getter it doesn't
 * override falls back to the outer defaults: empty text, no expiry, and skin-resolved colors and
 * drawables. setMessageItem must run before the getters, or they return only those defaults.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.RallyMessageHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.message.BuildUpMessage;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.BuildUpMessageItem;

import skin.support.content.res.SkinCompatResources;

public class BuildUpMessageHelper {
    private static final String TAG = "BuildUpMessageHelper";
    protected BuildUpMessageItem messageItem;
    /**
     * Set by both setMessageItem overloads; the nested helpers read it to build their text, timing
     * and bubble names.
     */
    protected MsgItem msgItem;

    /**
     * Strategy chosen by the public setMessageItem; it is null on a nested helper itself, which
     * routes that helper's un-overridden getters to the Inner fallbacks.
     */
    protected BuildUpMessageHelper helper;

    public void setMessageItem(BuildUpMessageItem messageItem) {
        this.messageItem = messageItem;
        // Returns before any helper is chosen when the item fails check(), leaving helper
        // unchanged; on a new instance every getter then yields its default.
        if (!check()) return;
        // 1.获取MsgItem
        msgItem = (MsgItem) messageItem.getMessage().getMessage();
        // 2.获取helper
        if (msgItem != null && msgItem.isGameShareMessage()) {
            this.helper = new CBuildUpMessageHelper();
        } else {
            this.helper = new RBuildUpMessageHelper();
        }
        // 3.设置MessageItem
        helper.setMessageItem(messageItem, msgItem);
    }

    /**
     * Only stores the pair. RBuildUpMessageHelper overrides it to also parse its extra data, so
     * the outer method calls it right after construction and before any getter.
     */
    protected void setMessageItem(BuildUpMessageItem messageItem, MsgItem msgItem) {
        this.messageItem = messageItem;
        this.msgItem = msgItem;
    }

    public CharSequence getTitle(boolean isExpire) {
        return helper != null ? helper.getTitle(isExpire) : "";
    }

    public CharSequence getContent(Context context, TextView textView, IMessage message) {
        return helper != null ? helper.getContent(context, textView, message) : "";
    }

    public boolean isSupportExpire() {
        return helper != null ? helper.isSupportExpire() : false;
    }

    public boolean isExpire() {
        return helper != null ? helper.isExpire() : false;
    }

    public CharSequence getExpireTip(boolean isExpire) {
        return helper != null ? helper.getExpireTip(isExpire) : "";
    }

    public int getExpireDuration() {
        return helper != null ? helper.getExpireDuration() : 0;
    }

    public int getTextColor(Context context, boolean isExpire) {
        // Nested helpers don't override this, so their null helper sends them to the skin color
        // below: gray when expired, the normal build-up color otherwise.
        return helper != null ? helper.getTextColor(context, isExpire) : getTextColorInner(context, isExpire);
    }

    public Pair<Drawable, Drawable> getBackground(Context context, boolean isExpire) {
        return helper != null ? helper.getBackground(context, isExpire) : getBackgroundInner(context, isExpire);
    }

    protected int getTextColorInner(Context context, boolean isExpire) {
        return isExpire ? SkinCompatResources.getColor(context, R.color.ecg_chatui_chat_message_build_up_gray_text_color) : SkinCompatResources.getColor(context, R.color.ecg_chatui_chat_message_build_up_text_color);
    }

    /**
     * Uses left-side drawables for received messages and right-side ones for sent messages,
     * switching each to its gray variant when expired; the pair is the top piece, then the bottom
     * piece. It reads messageItem, so that must already be set.
     */
    protected Pair<Drawable, Drawable> getBackgroundInner(Context context, boolean isExpire) {
        Drawable topBackground, bottomBackground;
        if (messageItem.isReceive()) {
            topBackground = getBackground(context, isExpire ? R.drawable.ecg_background_chat_build_up_gray_left_top : R.drawable.ecg_background_chat_build_up_left_top);
            bottomBackground = getBackground(context, isExpire ? R.drawable.ecg_background_chat_build_up_gray_left_bottom : R.drawable.ecg_background_chat_build_up_left_bottom);
        } else {
            topBackground = getBackground(context, isExpire ? R.drawable.ecg_background_chat_build_up_gray_right_top : R.drawable.ecg_background_chat_build_up_right_top);
            bottomBackground = getBackground(context, isExpire ? R.drawable.ecg_background_chat_build_up_gray_right_bottom : R.drawable.ecg_background_chat_build_up_right_bottom);
        }
        return new Pair<>(topBackground, bottomBackground);
    }

    protected Drawable getBackground(Context context, int drawableId) {
        return SkinCompatResources.getDrawable(context, drawableId);
    }


    /**
     * Guards the casts in setMessageItem; each instanceof also rules out null, so a plain IMessage
     * or a BuildUpMessage wrapping something other than a MsgItem is rejected.
     */
    protected boolean check() {
        return messageItem != null && messageItem.getMessage() != null && messageItem.getMessage() instanceof BuildUpMessage
                && ((BuildUpMessage) messageItem.getMessage()).getMessage() != null && ((BuildUpMessage) messageItem.getMessage()).getMessage() instanceof MsgItem;
    }

    static class CBuildUpMessageHelper extends BuildUpMessageHelper {

        @Override
        public CharSequence getTitle(boolean isExpire) {
            return CommonMessageHelper.getMessageTitleSpan(msgItem, isExpire);
        }

        @Override
        public CharSequence getContent(Context context, TextView textView, IMessage message) {
            return CommonMessageHelper.getMessageSpan(msgItem);
        }

        @Override
        public CharSequence getExpireTip(boolean isExpire) {
            return isExpire ? LanguageManager.getLangByKey("10200068") : CommonMessageHelper.getExpireTip(msgItem);
        }

        @Override
        public boolean isSupportExpire() {
            return CommonMessageHelper.isSupportExpire(msgItem);
        }

        @Override
        public boolean isExpire() {
            // Expired once the remaining time reaches zero or goes negative, but only when
            // CommonMessageHelper reports that the message supports expiry.
            return isSupportExpire() && getExpireDuration() <= 0;
        }

        @Override
        public int getExpireDuration() {
            return CommonMessageHelper.getExpireDuration(msgItem);
        }

        @Override
        public Pair<Drawable, Drawable> getBackground(Context context, boolean isExpire) {
            try {
                // Resource names are built from the message's bubble image name, an optional _gray
                // and a side/position suffix; for base name b, a received expired message uses
                // b_gray_left_top and b_gray_left_bottom.
                if (CommonMessageHelper.hasBubbleImage(msgItem)) {
                    Drawable topBackground, bottomBackground;
                    String bubbleImage = CommonMessageHelper.getBubbleImage(msgItem);
                    String topBubbleBackground;
                    String bottomBubbleBackground;
                    if (messageItem.isReceive()) {
                        topBubbleBackground = bubbleImage + (isExpire ? "_gray" : "") + "_left_top";
                        bottomBubbleBackground = bubbleImage + (isExpire ? "_gray" : "") + "_left_bottom";
                    } else {
                        topBubbleBackground = bubbleImage + (isExpire ? "_gray" : "") + "_right_top";
                        bottomBubbleBackground = bubbleImage + (isExpire ? "_gray" : "") + "_right_bottom";
                    }
                    topBackground = getBackground(context, UIManager.getDrawableId(topBubbleBackground));
                    bottomBackground = getBackground(context, UIManager.getDrawableId(bottomBubbleBackground));
                    return new Pair<>(topBackground, bottomBackground);
                } else {
                    // Without a custom bubble this goes through the outer getBackground, whose
                    // helper is null here, so it ends in getBackgroundInner.
                    return super.getBackground(context, isExpire);
                }
            } catch (Exception e) {
                // Any failure while resolving the named drawables is logged and replaced by the
                // default build-up bubble.
                SDKLog.e(TAG, "getBackground err:", e);
                return getBackgroundInner(context, isExpire);
            }
        }
    }

    static class RBuildUpMessageHelper extends BuildUpMessageHelper {
        private RallyMessageHelper.BuildUpExtra buildUpExtra;

        @Override
        public void setMessageItem(BuildUpMessageItem messageItem, MsgItem msgItem) {
            super.setMessageItem(messageItem, msgItem);
            // Runs check() on the item just stored by super, so parsing only happens for a valid
            // MsgItem.
            if (!check()) return;
            // Parsed once per item from attachmentId; every timing method below depends on it.
            buildUpExtra = RallyMessageHelper.BuildUpExtra.parse(msgItem.attachmentId);
        }

        @Override
        public CharSequence getTitle(boolean isExpire) {
            return LanguageManager.getLangByKey("10200069");
        }

        @Override
        public CharSequence getContent(Context context, TextView textView, IMessage message) {
            return TextMessageHelper.getText(context, textView, message);
        }

        @Override
        public CharSequence getExpireTip(boolean isExpire) {
            // The remaining duration is multiplied by 1000 before formatting, so 90 remaining
            // becomes 90000.
            return isExpire ? LanguageManager.getLangByKey("10200068") : TimeUtils.formatDuration(getExpireDuration() * 1000);
        }

        @Override
        public boolean isSupportExpire() {
            // Always true, so when no extra was parsed the duration is 0 and the message counts as
            // expired.
            return true;
        }

        @Override
        public boolean isExpire() {
            return isSupportExpire() && getExpireDuration() <= 0;
        }

        @Override
        public int getExpireDuration() {
            // Remaining time is the end time minus TimeManager's current time, e.g. end 1000 and
            // now 940 give 60; a missing extra gives 0.
            return buildUpExtra != null ? (buildUpExtra.getEndTime() - TimeManager.getInstance().getCurrentTime()) : 0;
        }
    }
}
