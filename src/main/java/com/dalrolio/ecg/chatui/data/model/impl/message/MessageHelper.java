/*
 * Static helpers that turn a ChatChannel's stored and pending MsgItem lists into ordered IMessage
 * lists for display, build the @-mention candidate list, answer per-channel feature switches
 * (horn, voice, red packets) and delete single or group conversations. getMessages is the core
 * path. It gathers pending messages through getSendMessage and walks the stored list through the
 * isMessageFiler filter and the expiry check. It drops pending copies that already appear in
 * history via removeHasSendMessage, then appends what remains after the sorted history.
 * getLastMessage and the equality helpers build on that path, and nearly every public method
 * catches exceptions, logs them and returns an empty list, null or false.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.database.ChatDBManager;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.MessageUtils;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageHelper {
    private static final String TAG = "MessageHelper";

    /**
     * Returns the final element, or null for a null or empty list; any exception from the list is
     * logged and also yields null.
     */
    public static <E> E getLastMessage(List<E> messages){
        Object message = null;
        try {
            if(messages != null && !messages.isEmpty()){
                int size = messages.size();
                message = messages.get(size - 1);
            }
        }catch (Exception e){
            SDKLog.e(TAG,"getLastMessage err:",e);
        }
        return (E)message;
    }

    /**
     * Wraps each candidate from getAtListForChannel as a friend, skipping null entries, entries
     * with an empty uid and the current user's own uid.
     */
    public static List<IFriend> getAtList(ChatChannel conversation){
        List<IFriend> users = new ArrayList<>();
        try{
            List<UserInfo> userInfos = getAtListForChannel(conversation);
            if(userInfos != null && !userInfos.isEmpty()){
                for (UserInfo user : userInfos) {
                    if(user != null && !TextUtils.isEmpty(user.uid) && !user.uid.equals(UserManager.getInstance().getCurrentUserId())){
                        users.add(BaseFriend.wrap(user,true));
                    }
                }
            }

        }catch (Exception e){
         SDKLog.e(TAG,"getAtList err:",e);
        }
        return users;
    }

    /**
     * Only channel types accepted by MessageUtils.isSupportAtMessage yield candidates; for a null
     * channel or any other type the list stays empty.
     */
    private static List<UserInfo> getAtListForChannel(ChatChannel conversation){
        List<UserInfo> userInfos = new ArrayList<>();

        if(conversation != null && MessageUtils.isSupportAtMessage(conversation.channelType)){

            // Type 0 takes the users from getCurrentCountryLoadUser, type 1 the alliance @ member
            // list, and any other supported type looks up each uid in memberUidArray; getAtList
            // skips any null such a lookup returns.
            if(conversation.channelType == 0){
                userInfos.addAll(UserManager.getInstance().getCurrentCountryLoadUser());
            }else if(1 == conversation.channelType){
                userInfos.addAll(UserManager.getInstance().getAllianceAtMemberList());
            }else {
                for(String uid : conversation.memberUidArray) {
                    userInfos.add(UserManager.getInstance().getUser(uid));
                }
            }
        }
        return userInfos;
    }

    /**
     * A null channel gives an empty list; an exception midway is logged and whatever was collected
     * before it is returned.
     */
    public static List<IMessage> getMessages(ChatChannel conversation){
        List<IMessage> result = new ArrayList<>();
        if(conversation == null){
            return result;
        }

        try {

            // Collected first so that each stored message can remove its already-sent twin from
            // this list while history is walked.
            List<MsgItem> sendingItems = getSendMessage(conversation);

            if(null != conversation.msgList) {
                for (MsgItem item : conversation.msgList) {
                    if (item == null || TextUtils.isEmpty(item.msg)
                            || isMessageFiler(conversation, item) ){
                        continue;
                    }
                    // Expired messages are kept only when the ecg_show_expired_messages switch is
                    // on; the same rule applies to pending messages below.
                    if(!item.isExpire() || SwitchManager.isEnable("ecg_show_expired_messages")){
                        result.add(BaseMessage.wrap(item));
                        // For example, with stored A and B and pending B2 and C, where B2 matches
                        // B on self flag, sendLocalTime and text, B2 is dropped here and the final
                        // list is sorted [A, B] followed by [C].
                        removeHasSendMessage(sendingItems, item);
                    }

                }
            }
            // Pending and failed messages are sorted separately and appended after history, so
            // they always sit at the end whatever their timestamps.
            BaseMessage.sort(result);


            List<IMessage> sendingMessage = new ArrayList<>(sendingItems.size());
            for(MsgItem item : sendingItems){
                if(!(item == null || TextUtils.isEmpty(item.msg))){
                    if(!item.isExpire() || SwitchManager.isEnable("ecg_show_expired_messages")) {
                        sendingMessage.add(BaseMessage.wrap(item));
                    }
                }
            }
            BaseMessage.sort(sendingMessage);
            result.addAll(sendingMessage);

        }catch (Exception e){
            SDKLog.e(TAG,"getMessages err:"+e);
        }

        return result;
    }


    /**
     * Only conversation types 1 and 2 are served; the type is mapped to a channel type to match
     * items in the shared unhandled red-package map.
     */
    public static List<IMessage> getUnhandledRPMessage(int conversationType){
        List<IMessage> result = new ArrayList<>();
        if(conversationType != 1 && conversationType != 2){
            return result;
        }
        int channelType = ConversationType.toChannelType(conversationType);
        Map<String, MsgItem> unHandleRedPackages = ChannelManager.getInstance().getUnHandleRedPackageMap();
        if (unHandleRedPackages == null) {
            return result;
        }
        try{
            Iterator<Map.Entry<String, MsgItem>> iterator = unHandleRedPackages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MsgItem> item = iterator.next();
                if(item == null){
                    continue;
                }
                MsgItem msgItem = item.getValue();
                // Red packets sent by the current user are never listed.
                if (msgItem == null || msgItem.channelType != channelType || msgItem.isSelfMsg()){
                    continue;
                }
                // Called before messageState is read, so the test below sees any state this call
                // sets; items in state 1 or any negative state are returned.
                msgItem.handleRedPackageFinishState();
                if (msgItem.messageState == 1
                        || msgItem.messageState < 0) {
                    result.add(BaseMessage.wrap(msgItem));
                }
            }
        }catch (Exception e){
            SDKLog.e(TAG, "getUnhandledRPMessage err:", e);
        }
        return result;
    }

    /***
     * 去除已发送成功的重复数据
     */
    private static void removeHasSendMessage(List<MsgItem> sendingItems, MsgItem item) {
        // Removes every matching entry, not just the first, using the MsgItem overload of
        // isEqualMessage.
        Iterator iterator = sendingItems.iterator();
        while(iterator.hasNext()){
            if (isEqualMessage((MsgItem) iterator.next(),item)) {
                iterator.remove();
            }
        }
    }

    /***
     * 将sending和failed状态的消息加入历史记录显示
     */
    private static List<MsgItem> getSendMessage(ChatChannel conversation){
        // Null items, empty texts and items isMessageFiler rejects are left out, the same filter
        // that stored history goes through.
        List<MsgItem> msgItemList = new ArrayList<>();
        try {
            if(null != conversation.sendingMsgList){
                for (MsgItem msgItem : conversation.sendingMsgList) {
                    if(msgItem == null || TextUtils.isEmpty(msgItem.msg)
                            || isMessageFiler(conversation,msgItem) ){
                        continue;
                    }
                    msgItemList.add(msgItem);
                }
            }
        }catch (Exception e){
            SDKLog.e(TAG,"getSendMessage err:"+e);
        }
        return msgItemList;
    }

    /***
     * 是否过滤
     */
    private static boolean isMessageFiler(ChatChannel conversation,MsgItem item) {
        // Returns true when the item should be hidden. Under ecg_chat_new_base_config, channel
        // types 0, 1, 8 and 10 never filter, and other types hide items for which
        // ChatDBManager.isMessageNormalFiler returns false; without that switch only type 14
        // filters, via ChatDBManager.isKnightTeam.
        if(SwitchManager.isEnable("ecg_chat_new_base_config")){
            if (conversation != null && conversation.channelType != 1
                    && conversation.channelType != 0
                    && conversation.channelType != 10
                    && conversation.channelType != 8) {
                return item != null && !ChatDBManager.isMessageNormalFiler(item.post, conversation.channelType);
            }
        }else {
            if (conversation != null
                    && 14 == conversation.channelType) {
                return item != null && !ChatDBManager.isKnightTeam(item.post, conversation.channelType);
            }
        }
      return false;
    }

    /**
     * A non-empty draft takes precedence over real messages; otherwise the whole list from
     * getMessages is built and its tail taken, so a pending message is returned over any stored
     * one.
     */
    public static IMessage getLastMessage(ChatChannel conversation) {
        if(conversation == null){
            return null;
        }

        try {

            if(!TextUtils.isEmpty(conversation.draft)){
                return BaseMessage.wrapDraftMessage(conversation);
            }

            List<IMessage> messages = getMessages(conversation);
            if(messages != null && !messages.isEmpty()){
                return messages.get(messages.size() - 1);
            }

        }catch (Exception e){
            SDKLog.e(TAG,"getLastMessage err:"+e);
        }

        return null;
    }

    public static boolean isHornEnable(int conversationType){
        // Needs the ecg_chat_horn switch and either conversation type 1, or type 8 while
        // ChatServiceController.isEatChickenBattle is false.
        return SwitchManager.isEnable("ecg_chat_horn") && ((conversationType == 1) || (conversationType == 8 && !ChatServiceController.isEatChickenBattle()));
    }

    public static boolean isVoiceEnable(ChatChannel channel){
        // The global audio switch vetoes every channel before any per-channel rule is checked.
        if(channel == null || SwitchManager.isDisable("ecg_support_audio_message")){
            return false;
        }

        final ChatSetting chatSetting = ConfigManager.getInstance().getChatSetting();
        // With the new base config the decision comes from ChatSetting keyed by the channel type
        // as a string, and only the value 1 enables voice; otherwise the first matching channel
        // kind picks its own switch, and a channel matching none gets false.
        if(SwitchManager.isEnable("ecg_chat_new_base_config")){
            return chatSetting.getEnableSendAudio(String.valueOf(channel.channelType)) == 1;
        }else {
            if (channel.isCountryChannel() || 11 == channel.channelType) {//国家
                return SwitchManager.isEnable("ecg_support_audio_message_country");
            } else if (channel.isAllianceChannel()) {//联盟
                return SwitchManager.isEnable("ecg_support_audio_message_alliance");
            }else if(channel.isModChannel()){//gm 客服
                return SwitchManager.isEnable("ecg_support_audio_message_single_mod");
            }else if(channel.isUserChatChannel()){//个人
                return SwitchManager.isEnable("ecg_support_audio_message_single");
            }else if(3 == channel.channelType){//群聊聊
                return SwitchManager.isEnable("ecg_support_audio_message_group");
            }
        }

        return false;
    }

    public static boolean isRedPackageEnable(ChatChannel channel){
        boolean result = false;

        try{
            result = RedPackageManager.getInstance().isRedPackageEnable(channel);
            // The switch state is reported on every successful check; if the check or the report
            // throws, false is returned.
            RedPackageDot.sendRedEnvelopeSwitch(result);
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    public static boolean deleteConversation(ChatChannel conversation) {
        try {
            if(conversation == null){
                throw new IllegalArgumentException("Conversation is null!");
            }
            // Type 2 goes to the single-chat path and types 3 and 11 to the group path; a null
            // channel throws into the catch and is logged, and any other type falls through to
            // false.
            if (conversation.channelType == 2) {
                return deleteSingleConversation(conversation);
            }else if(conversation.channelType == 3 || conversation.channelType == 11){
                return deleteGroupConversation(conversation);
            }
        }catch (Exception e){
            SDKLog.e(TAG,"deleteConversation err:",e);
        }

        return false;
    }

    private static boolean deleteSingleConversation(ChatChannel channel){
        if(channel != null && channel.channelType == 2){
            // Resolved from the channel ID before deleteChannel removes the channel.
            String uid = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
            // Server delete type is 1 by default, 2 for a mod channel, 3 for a drifting-bottle
            // channel and 4 for a nearby channel; the checks run in this order, so the first match
            // wins.
            int type = 1;
            if (channel.isModChannel()) {
                type = 2;
            } else if (channel.isDriftingBottleChannel()) {
                type = 3;
            } else if(channel.isNearbyChannel()) {
                type = 4;
            }
            // The local channel is removed first, then the server is asked to delete the user's
            // messages, then listeners are told through MessageWrapper.
            ChannelManager.getInstance().deleteChannel(channel);
            WebSocketManager.getInstance().deleteUserMessage(uid,type);
            MessageWrapper.getInstance().onMessageDelete(channel.channelID,channel.channelType);
            return true;
        }
        return false;
    }

    private static boolean deleteGroupConversation(ChatChannel channel){
        if(channel != null && (channel.channelType == 3 || channel.channelType == 11)){
            // The room id is read before the local channel is deleted, then the room's messages
            // are deleted on the server and listeners are notified.
            String roomId = MessageUtils.getMessageRoomId(channel);
            ChannelManager.getInstance().deleteChannel(channel);
            WebSocketManager.getInstance().deleteRoomMessage(roomId);
            MessageWrapper.getInstance().onMessageDelete(channel.channelID,channel.channelType);
            return true;
        }
        return false;
    }

    /**
     * Two nulls are equal and a single null is not, both for the messages and for their payloads;
     * MsgItem payloads compare by content, anything else by equals.
     */
    public static boolean isEqualMessage(IMessage current,IMessage other){
        if (isNull(current)|isNull(other)) {
            return isNull(current) & isNull(other);
        }
            Object currentObj = current.getMessage();
            Object otherObj = other.getMessage();
        if (isNull(currentObj)|isNull(otherObj)) {
            return isNull(currentObj) & isNull(otherObj);
        }
        if(isMsgItem(currentObj) & isMsgItem(otherObj)){
            return isEqualMessage((MsgItem)currentObj,(MsgItem)otherObj);
        }else {
            return currentObj.equals(otherObj);
        }
    }

    private static boolean isEqualMessage(MsgItem current,MsgItem other){
        if (isNull(current)|isNull(other)) {
            return isNull(current) & isNull(other);
        }
        // Items match when both or neither are the current user's, their sendLocalTime values are
        // equal and their texts match, with null and empty text treated alike; two self messages
        // at the same time with text "hi" match even as different objects.
        return !(current.isSelfMsg()^other.isSelfMsg())
                && (current.sendLocalTime == other.sendLocalTime)
                && (TextUtils.isEmpty(current.msg)?TextUtils.isEmpty(other.msg) :current.msg.equals(other.msg));
    }

    private static boolean isMsgItem(Object object){
        return object != null && object instanceof MsgItem;
    }

    private static boolean isNull(Object object){
        return object == null;
    }
}
