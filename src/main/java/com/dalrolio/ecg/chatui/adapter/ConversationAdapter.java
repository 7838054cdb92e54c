/*
 * Turns each conversation view model into one message-list row. A feature switch decides at
 * construction whether rows use a swipe layout with a delete button. convert then fills in the
 * name with VIP badges, the preview text, time, divider and avatar. The unread badge comes last:
 * getUnreadType picks a display style from the chat settings for the row's kind, and
 * setUnreadCountView applies it.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.Spannable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountrySystemConversation;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.swipe.SkinCompatSwipeLayout;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ModConversationItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

public class ConversationAdapter extends BaseQuickAdapter<IConversationView, BaseViewHolder> {

    private final static String TAG="ConversationAdapter";

    public ConversationAdapter() {
        // convert checks the same switch again, so it only looks up the swipe container and delete
        // button when the swipe layout was the one inflated.
        super(SwitchManager.isEnable("ecg_chat_message_delete_android")?R.layout.ecg_chatui_fragment_messages_swipe_item:R.layout.ecg_chatui_fragment_messages_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, IConversationView conversationView) {
        // A null item returns early, leaving the recycled row as it was last bound.
        if(conversationView == null) {
            return;
        }
        if(SwitchManager.isEnable("ecg_chat_message_delete_android")){
            SkinCompatSwipeLayout sl_message_item = helper.getView(R.id.ecg_chatui_fragment_messages_swipe_item);
            sl_message_item.setLeftSwipe(true);
            // The delete label comes from the language table by key. The button is shown only when
            // the view model reports deleteEnable and is gone otherwise.
            helper.setText(R.id.ecg_chatui_fragment_messages_item_delete, LanguageManager.getLangByKey("115890"));
            helper.setGone(R.id.ecg_chatui_fragment_messages_item_delete,conversationView.deleteEnable());
            // Both are registered as child clicks, so taps on the row body and on the delete
            // button reach the adapter's item-child click listener, which can tell them apart by
            // view id.
            helper.addOnClickListener(R.id.ecg_chatui_fragment_messages_item);
            helper.addOnClickListener(R.id.ecg_chatui_fragment_messages_item_delete);
        }
        // The recipient stays null when the view model has no conversation, which sends the row to
        // the plain-name branch below.
        IRecipient recipient = null;
        if (conversationView.getConversation() == null) {
            recipient = null;
        } else {
            recipient = conversationView.getConversation().getRecipient();
        }
        // The VIP level and SVIP flag exist only when the recipient wraps an IFriend. Any other
        // recipient gets its title with no badge.
        if (recipient != null && recipient.getRecipient() instanceof IFriend) {
            IFriend friend = (IFriend) recipient.getRecipient();
            ((NameView) helper.getView(R.id.ecg_chatui_name_container))
                    .setName(conversationView.getTitle(), friend.getVip(), friend.isSVip());
        } else {
            ((NameView) helper.getView(R.id.ecg_chatui_name_container)).setName(conversationView.getTitle(), null, false);
        }
        TextView contentView = helper.getView(R.id.ecg_chatui_fragment_messages_item_content);
        Spannable spannable = TextMessageHelper.getConversationText(conversationView.getConversation(), contentView);
        // The preview row is shown only when getConversationText returns non-empty text.
        helper.setGone(R.id.ecg_chatui_fragment_messages_item_content, !TextUtils.isEmpty(spannable));
        helper.setText(R.id.ecg_chatui_fragment_messages_item_content,spannable);
        helper.setText(R.id.ecg_chatui_fragment_messages_item_time, conversationView.getTime());
        helper.setGone(R.id.ecg_chatui_fragment_messages_item_divider, conversationView.dividerEnable());
        conversationView.setAvatar((AvatarView)helper.getView(R.id.ecg_chatui_avater_container));
        setUnreadUI(helper,conversationView);
    }

    private void setUnreadUI(BaseViewHolder helper,IConversationView conversationView){
        // Collects the type, flag and count and logs them. The type picks the badge style, and
        // hasUnread decides whether the container appears at all.
        int unreadType = getUnreadType(conversationView);
        boolean hasUnread = conversationView.hasUnread();
        int unreadCount = conversationView.getUnreadCount();
        SDKLog.d(TAG,"unreadType:"+unreadType+", hasUnread:"+hasUnread+", unreadCount:"+unreadCount);
        setUnreadCountView(helper,unreadType,hasUnread,unreadCount);
    }

    // unreadType 1: indicator only, 2: indicator with count, otherwise hidden
    private void setUnreadCountView(BaseViewHolder helper,int unreadType,boolean hasUnread, int unreadCount){

        // Example: type 2 with hasUnread true and count 5 shows the container with the text "5".
        // Type 1 with the same input shows the container but hides and clears the text. Any other
        // type hides both, even when hasUnread is true.
        if (unreadType == 1) {
            helper.setGone(R.id.ecg_chatui_fragment_messages_unread_indicate_container, hasUnread);
            helper.setGone(R.id.ecg_chatui_fragment_messages_unread_indicate_text, false);
            helper.setText(R.id.ecg_chatui_fragment_messages_unread_indicate_text,"");
        } else if (unreadType == 2) {
            helper.setGone(R.id.ecg_chatui_fragment_messages_unread_indicate_container, hasUnread);
            helper.setGone(R.id.ecg_chatui_fragment_messages_unread_indicate_text, true);
            helper.setText(R.id.ecg_chatui_fragment_messages_unread_indicate_text, unreadCount + "");
        } else {
            helper.setGone(R.id.ecg_chatui_fragment_messages_unread_indicate_container, false);
            helper.setGone(R.id.ecg_chatui_fragment_messages_unread_indicate_text, false);
        }
    }

    /**
     * Mod and block items are matched by view model class first, system conversations next by
     * conversation class, and the rest by getType. Every branch falls back to 0 when the chat
     * setting is missing. A null conversation also yields 0, which hides the badge.
     */
    private int getUnreadType(IConversationView conversationView) {
        if (conversationView instanceof ModConversationItem) {
            return ConfigManager.getInstance().getChatSetting()!=null?ConfigManager.getInstance().getChatSetting().getModMessageTip():0;
        }else if (conversationView instanceof BlockConversationItem) {
            return ConfigManager.getInstance().getChatSetting()!=null?ConfigManager.getInstance().getChatSetting().getStrangerMessageBoxTip():0;
        } else {
            IConversation conversation = conversationView.getConversation();
            if (conversation != null) {
                if (conversation instanceof CountrySystemConversation) {
                    return ConfigManager.getInstance().getChatSetting()!=null?ConfigManager.getInstance().getChatSetting().getCountrySystemTip():0;
                } else if(conversation instanceof AllianceSystemConversation){
                    return ConfigManager.getInstance().getChatSetting()!=null?ConfigManager.getInstance().getChatSetting().getCountrySystemTip():0;
                }else {
                    // Types 4 and 7 share the group-chat setting and type 3 uses the single-chat
                    // setting. Any other type falls out of the switch to the final 0.
                    switch (conversation.getType()) {
                        case 4:
                        case 7:
                            return ConfigManager.getInstance().getChatSetting()!=null?ConfigManager.getInstance().getChatSetting().getNormalGroupChatTip():0;
                        case 3:
                            return ConfigManager.getInstance().getChatSetting()!=null?ConfigManager.getInstance().getChatSetting().getSingleChatTip():0;
                    }
                }
            }
        }
        return 0;
    }
}
