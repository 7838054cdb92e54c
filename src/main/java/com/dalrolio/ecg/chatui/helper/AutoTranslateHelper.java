/*
 * Collects chat messages that still need automatic translation, starting at the first visible row,
 * and passes them with the channel type and id to TranslateHelper.autoTranslate. translate maps
 * the conversation type to a channel type. It logs and returns when that type has no
 * auto-translate support, and it logs any exception instead of throwing.
 */
package com.dalrolio.ecg.chatui.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译
 * 
 */
public class AutoTranslateHelper {

    private static final String TAG = "AutoTranslateHelper";

    public static void translate(int conversationType, IConversationView view, RecyclerView recyclerView, ChatAdapter adapter) {
        try {
            int channelType = ConversationType.toChannelType(conversationType);
            String channelId = getChannelId(view);
            if(TranslateHelper.isSupportAutoTranslate(channelType)){
                List<MsgItem> translateList = getAutoTranslateList(recyclerView, adapter);
                TranslateHelper.autoTranslate(channelType, channelId, translateList);
            }else {
                SDKLog.d(TAG, "translate is not support multi");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "translate err:",e);
        }
    }

    private static List<MsgItem> getAutoTranslateList(RecyclerView recyclerView, ChatAdapter adapter) {
        final int maxTranslateCount = TranslateHelper.getMaxChatTranslateCount();
        List<MsgItem> list = new ArrayList<>(maxTranslateCount);
        try {
            // Any other layout manager yields an empty list, because the first visible position is
            // read only from a LinearLayoutManager.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = layoutManager.findFirstVisibleItemPosition();

                // item数量越界判断
                int count = 0;
                // Scans from the first visible row to the end of the adapter, not just the visible
                // rows; rows whose view or message is missing are skipped.
                for (int i = pos, nodeCount = adapter.getItemCount(); i < nodeCount; i++) {
                    IMessageView itemView = (IMessageView) adapter.getItem(i);
                    if (itemView == null || !(itemView.getMessage() instanceof  IMessage)) {
                        continue;
                    }

                    IMessage<MsgItem> msg = itemView.getMessage();
                    if (msg.isAutoTranslateEnable() && !msg.hasTranslated()) {
                        list.add(msg.getMessage());

                        // 限制翻译数量
                        if (++count >= maxTranslateCount) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception err) {
            // An exception here returns whatever was collected before it, rather than an empty
            // list.
            SDKLog.e(TAG, "getAutoTranslateList err:", err);
        }

        return list;
    }

    private static String getChannelId(IConversationView iConversationView) {
        // An empty string is returned when the view or its conversation is null, or the backing
        // object is not a ChatChannel.
        String id = "";
        if (iConversationView == null || iConversationView.getConversation() == null) {
            return id;
        }

        IConversation conversation = iConversationView.getConversation();
        if (!(conversation.getConversation() instanceof ChatChannel)){
            return id;
        }

        ChatChannel chatChannel = (ChatChannel)conversation.getConversation();
        id = chatChannel == null ? "" : chatChannel.channelID;

        return id;
    }
}
