package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.config.CustomItemManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.BaseConversation;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListItem implements IConversationListView {

    protected IConversationList conversationList;

    public CustomListItem(IConversationList conversationList) {
        this.conversationList = conversationList;
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        return conversationList.getUnreadCount();
    }

    @Override
    public List<IConversationView> getConversions() {
        List<IConversationView> conversions;
        if (conversationList.getConversions() == null) {
            conversions = new ArrayList<>();
        } else {
            Map<String, List<IConversation>> conversationMap = sortConversation(conversationList);
            conversions = convert2Conversation(conversationMap);
        }
        return conversions;
    }

    private List<IConversationView> convert2Conversation(Map<String, List<IConversation>> conversationMap) {
        List<IConversationView> conversationViews = new ArrayList<>();
        if (conversationMap != null && !conversationMap.isEmpty()) {
            List<List<String>> itemList = CustomItemManager.getInstance().getCustomSort();
            for (int i = 0; i < itemList.size(); i++) {
                List<String> list = itemList.get(i);
                boolean lastGroup = false;
                if (i == itemList.size() - 1) {
                    lastGroup = true;
                }
                for (int j = 0; j < list.size(); j++) {
                    String key = list.get(j);
                    // Divider only after the last item of each group except the final group
                    convert2ConversationView(conversationViews, key, j == list.size() - 1 && !lastGroup, conversationMap);
                }
            }
        }
        return conversationViews;
    }

    private Map<String, List<IConversation>> sortConversation(IConversationList conversationList) {
        Map<String, List<IConversation>> conversationMap = new HashMap<>();
        if (conversationList != null) {
            for (IConversation conversation : conversationList.getConversions()) {
                String key = convert2ItemKey(conversation);
                if (!TextUtils.isEmpty(key)) {
                    List<IConversation> types = conversationMap.get(key);
                    if (types == null) {
                        types = new ArrayList<>();
            }
            types.add(conversation);
                    conversationMap.put(key, types);
        }
            }
            if (conversationMap.containsKey("channelList")) {
                List<IConversation> channel = conversationMap.get("channelList");
                BaseConversation.sort(channel);
            }
        }
        return conversationMap;
    }

    private void convert2ConversationView(List<IConversationView> conversations, String key, boolean showLine, Map<String, List<IConversation>> conversationMap) {
        if (conversationMap != null && !conversationMap.isEmpty()) {
            if ("addressBook".equals(key)) {
                conversations.add(new FriendItem(null, showLine));
            } else if ("blockList".equals(key)) {
                conversations.add(new ShieldItem(null, showLine));
            } else if ("forum".equals(key)) {
                if (ChatUIManager.enableTimelineChatUI()) {
                    conversations.add(new TimeLineItem(null, showLine));
                }
            } else if ("strangerMessage".equals(key)) {
                List<IConversation> strangerMessage = conversationMap.get(key);
                if (strangerMessage != null && !strangerMessage.isEmpty()) {
                    conversations.add(new BlockConversationItem(strangerMessage, showLine));
                }
            } else if ("systemMessageCountry".equals(key)
                    || "systemMessageAlliance".equals(key)
                    || "randomChatGlobal".equals(key)
                    || "randomChatLocal".equals(key)) {
                List<IConversation> conversationList = conversationMap.get(key);
                if (conversationList != null && !conversationList.isEmpty()) {
                    conversations.add(BaseConversationItem.wrap(conversationList.get(0), showLine));
                }
            } else if ("channelList".equals(key)) {
                List<IConversation> channel = conversationMap.get(key);
                if (channel != null && !channel.isEmpty()) {
                    for (int i = 0; i < channel.size(); i++) {
                        conversations.add(BaseConversationItem.wrap(channel.get(i), showLine));
                    }
                }
            } else if ("modMessage".equals(key)) {
                List<IConversation> modConversations = conversationMap.get(key);
                conversations.add(new ModConversationItem(modConversations, showLine));
            }
        }
    }

    private String convert2ItemKey(IConversation conversation) {
        String key = null;
        if (conversation != null) {
            int type = conversation.getType();
            String id = conversation.getId();
            if (type >= 0 && !TextUtils.isEmpty(id)) {
                switch (type) {
                    case 0:
                        key = "country_system_conversation_id".equals(id) ? "systemMessageCountry" : "systemMessageAlliance";
                        break;
                    case 3:

                        if (conversation.isMod()) {
                            key = "modMessage";
                        } else if (conversation.isBlock()) {
                            key = "strangerMessage";
                        } else {
                            key = "channelList";
                        }
                        break;
                    case 4:
                        key = "channelList";
                        break;
                    case 7:
                        key = "channelList";
                        break;
                    case 5:
                        key = "randomChatLocal";
                        break;
                    case 6:
                        key = "randomChatGlobal";
                        break;
                    default:
                        break;
                }
            }
        }
        return key;
    }

    public class FriendItem extends BaseConversationItem {

        public FriendItem(IConversation conversation) {
            super(conversation);
        }

        public FriendItem(IConversation conversation, boolean dividerEnable) {
            super(conversation, dividerEnable);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangByKey("132512"));
        }

        @Override
        public String getTime() {
            return null;
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            if (avatar != null) {
                avatar.setIconResource(R.drawable.ecgnc_icon_tab_address_book);
            }
        }
    }


    public class ShieldItem extends BaseConversationItem {

        public ShieldItem(IConversation conversation) {
            super(conversation);
        }

        public ShieldItem(IConversation conversation, boolean dividerEnable) {
            super(conversation, dividerEnable);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangByKey("132516"));
        }

        @Override
        public String getTime() {
            return null;
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            if (avatar != null) {
                avatar.setIconResource(R.drawable.ecgnc_icon_shield_list);
            }
        }
    }

    public class TimeLineItem extends BaseConversationItem {

        public TimeLineItem(IConversation conversation) {
            super(conversation);
        }

        public TimeLineItem(IConversation conversation, boolean dividerEnable) {
            super(conversation, dividerEnable);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangByKey("132513"));
        }

        @Override
        public String getTime() {
            return null;
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            if (avatar != null) {
                avatar.setIconResource(R.drawable.ecgnc_icon_tab_forum);
            }
        }
    }
}
