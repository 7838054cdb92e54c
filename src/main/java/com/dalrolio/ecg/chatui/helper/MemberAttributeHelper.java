/*
 * Builds the display text for cross-service chat and opens its settings screen. It produces a
 * colored group-creator name with a localized suffix, a sender's cross-service attribute title and
 * a member-attribute line. Each method unwraps the conversation or message down to the underlying
 * ChatChannel, UserInfo or MsgItem, then hands the content work to CrossServiceChatHelper. Any
 * failure is caught and logged, and the method returns whatever had been built so far, often an
 * empty builder, instead of throwing.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.dalrolio.chatservice.controller.CrossServiceChatManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import skin.support.content.res.SkinCompatResources;

public class MemberAttributeHelper {
    private static final String TAG = "MemberAttributeHelper";

    /**
     * Only the creator name is colored. The span covers [0, groupName.length()) and is set before
     * the suffix is appended, so the suffix keeps the default color. If the color lookup fails
     * after the name is appended, the name comes back uncolored and without the suffix.
     */
    public static Spannable getCrossGroupName(Context context, IConversationView conversation) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        try {
            // Assumes the wrapped conversation object is a ChatChannel. Any other type throws
            // ClassCastException, which the catch turns into an empty result.
            ChatChannel chatChannel = (ChatChannel) conversation.getConversation().getConversation();
            String groupName = CrossServiceChatHelper.getCreatorName(chatChannel);

            spannableStringBuilder.append(groupName);
            SkinCompatResources.getInstance();
            int groupNameColor = SkinCompatResources.getColor(context,
                    R.color.ecg_chatui_chat_cross_group_settings_text_color_id);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(groupNameColor);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text inserted at the
            // span's edges, such as the suffix appended right after the name.
            spannableStringBuilder.setSpan(colorSpan, 0, groupName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(LanguageManager.getLangByKey("173298"));
        } catch (Exception e) {
            Log.e(TAG, "getCrossGroupName", e);
        }
        return spannableStringBuilder;
    }

    /**
     * Requires the context to be an Activity. A plain Context fails the cast, so the settings
     * screen is not shown and the error is only logged.
     */
    public static void showCrossServiceSetting(Context context, IConversationView conversation) {

        try {
            ChatChannel chatChannel = (ChatChannel) conversation.getConversation().getConversation();
            String aid = CrossServiceChatHelper.getAllianceId(chatChannel);

            Activity currActivity = (Activity) context;

            CrossServiceChatManager.getInstance().showCrossServiceSetting(currActivity, aid);
        } catch (Exception e) {
            Log.e(TAG, "showCrossServiceSetting", e);
        }
    }

    /**
     * Returns an empty Spannable when the sender or its friend id is missing. Otherwise the user
     * is looked up by that id in UserManager and passed to the title helper.
     */
    public static Spannable getAttributeTitle(IMessage message) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            IFriend sender = message.getSender();
            if (sender != null && !TextUtils.isEmpty(sender.getFriendId())) {
                UserInfo user = UserManager.getInstance().getUser(sender.getFriendId());
                String title = CrossServiceChatHelper.getCrossServiceAttributeTitle(user);
                spannableStringBuilder.append(title);
            }
        } catch (Exception e) {
            Log.e(TAG, "getAttributeTitle", e);
        }

        return spannableStringBuilder;
    }

    /**
     * sideLeft picks the getMemberAttribute overload: the one-argument form when true, or the form
     * with an extra argument of 4 when false. A payload that is not a MsgItem yields an empty
     * result.
     */
    public static Spannable getAttributeContent(IMessage message, boolean sideLeft) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            MsgItem messageItem = (MsgItem) message.getMessage();
            if (sideLeft)
                spannableStringBuilder.append(CrossServiceChatHelper.getMemberAttribute(messageItem));
            else
                spannableStringBuilder.append(CrossServiceChatHelper.getMemberAttribute(messageItem, 4));
        } catch (Exception e) {
            Log.e(TAG, "getAttributeContent", e);
        }
        return spannableStringBuilder;
    }
}
