/*
 * Implements ChatUI as the entry point the chat service uses to enable, disable and open the chat
 * screens. The constructor runs ChatManager.init, and chatUIEnable and chatUIDisable start and
 * stop the registered APIs. showChatActivity turns a channel type into a conversation type. It
 * then chooses between the main chat list, the conversation remembered in ChatListUIManager and a
 * conversation looked up from the channel.
 */
package com.dalrolio.ecg.chatui.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.listener.ChatUI;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.view.MsgListActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.MainActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;

/**
 * 构造函数中只设置api，api的初始化在chatUIEnable()中进行
 */
public class ChatUIImpl implements ChatUI {

    private static final String TAG = "ChatUIImpl";

    private static final boolean DEBUG = true;

    private Context mContext;

    /**
     * Every construction runs ChatManager.init again.
     */
    public ChatUIImpl(Context context) {
        mContext = context;
        ChatManager.init(mContext);
    }

    @Override
    public void chatUIEnable() {
        ChatManager.initApi();
    }

    @Override
    public void chatUIDisable() {
        ChatManager.destroyApi();
    }

    /**
     * 如果该channelType对应的chatChannel不存在，则直接跳转ChatMainActivity
     */
    @Override
    public void showChatActivity(final Activity activity, final int channelType) {
        // The checks run in order. First, with the switch on, type 999 and a current create-scenes
        // group reopen that group. Next, -1 is replaced by the current type (1 when none). A call
        // from MsgListActivity clears all remembered state, and list types open ChatMainActivity.
        // A remembered conversation of the same type is then reopened. Otherwise the id comes from
        // the channel, and the main list is shown when no id is found.
        try {
            int conversationType = ConversationType.wrapConversationType(channelType);
            SDKLog.d(TAG, "showChatActivity channelType:" + channelType + ", conversationType:" + conversationType);
            if (SwitchManager.isEnable("launch_group_chat_from_room")
                    && 999 == conversationType && ChatListUIManager.getInstance().isCreateSenesGroup()) {//从次入口直接进群聊,不需要进群聊列表.
                showChatActivity(activity, ChatListUIManager.getInstance().getCurrentConversationId(),
                        ChatListUIManager.getInstance().getCurrentConversationType()
                        , ChatListUIManager.getInstance().getFlagFrom());
            } else {
                if (conversationType == -1) {
                    conversationType = ChatListUIManager.getInstance().getCurrentConversationType();
                }
                if (activity instanceof MsgListActivity) {
                    // Runs before isCurrentConversation, so a call from MsgListActivity never
                    // reuses the remembered conversation.
                    ChatListUIManager.getInstance().clearAll();
                }
                if (isChatMainActivity(conversationType)) {
                    showChatMainActivity(activity, conversationType);
                } else {
                    boolean isCurrentConversation = ChatListUIManager.getInstance().isCurrentConversation(conversationType);
                    if (isCurrentConversation) {
                        showChatActivity(activity, ChatListUIManager.getInstance().getCurrentConversationId(),
                                ChatListUIManager.getInstance().getCurrentConversationType(),
                                ChatListUIManager.getInstance().getFlagFrom());
                    } else {
                        String conversationId = getConversationId(channelType);
                        if (TextUtils.isEmpty(conversationId)) {
                            showChatMainActivity(activity, conversationType);
                        } else {
                            // -1 is passed as the origin code for a conversation found by lookup.
                            showChatActivity(activity, conversationId, conversationType, -1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showChatActivity", e);
        }
    }

    /**
     * Conversation types 1, 2, 8, 999 and 10 open the main list screen instead of a single chat:
     * the chat home with its bottom tabs (MainActivity) under chat UI v1 alone, else the tabbed
     * ChatMainActivity.
     */
    private boolean isChatMainActivity(int conversationType) {
        return conversationType == 1 || conversationType == 2
                || conversationType == 8
                || conversationType == 999 || conversationType == 10;
    }

    private void showChatMainActivity(Activity activity, int conversationType) {
        SDKLog.d(TAG, "showChatMainActivity conversationType:" + conversationType);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (ChatUIManager.enableChatUIV1() && !ChatUIManager.enableChatUIV2()) {
            MainActivity.showActivity(activity);
        } else {
            ChatMainActivity.showActivity(activity, conversationType);
        }
    }

    private void showChatActivity(Activity activity, String conversationId, int conversationType, int flagFrom) {
        SDKLog.d(TAG, "showChatActivity conversationId:" + conversationId + ", conversationType:" + conversationType);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ChatActivity.showActivity(activity, conversationId, conversationType, flagFrom);
    }

    /**
     * Channel types 10 and 8 map to fixed ids with no channel lookup; every other type uses the
     * channel's channelID, or null when there is no channel.
     */
    private String getConversationId(int channelType) {
        String conversationId;
        if (10 == channelType) {
            conversationId = "country_system_conversation_id";
        } else if (8 == channelType) {
            conversationId = "alliance_system_conversation_id";
        } else {
            ChatChannel chatChannel = getChatChannel(channelType);
            conversationId = chatChannel == null ? null : chatChannel.channelID;
        }
        return conversationId;
    }

    /**
     * Channel types 2, 3 and 11 are looked up by the opponent uid of the current mail, and an
     * empty uid gives null. Any exception here is caught and logged by showChatActivity.
     */
    private ChatChannel getChatChannel(int channelType) {
        ChatChannel chatChannel;
        if (2 == channelType || 3 == channelType || 11 == channelType) {
            String currentUid = UserManager.getInstance().getCurrentMail().opponentUid;
            chatChannel = TextUtils.isEmpty(currentUid) ? null : ChannelManager.getInstance().getChannel(channelType, currentUid);
        } else {
            chatChannel = ChannelManager.getInstance().getChannel(channelType);
        }
        return chatChannel;
    }
}
