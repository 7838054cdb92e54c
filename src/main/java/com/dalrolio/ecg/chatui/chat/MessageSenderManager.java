/*
 * Sends outgoing chat messages of two kinds, preset statements and voice clips, through one shared
 * instance that owns a room sender and a user sender. Both paths first check the channel with
 * MessageManager and build a MsgItem. The item takes the next sequence id after the channel's last
 * message, except in channel type 2, and it is queued in the channel's sending list and written to
 * the DB before anything goes out. Preset statements go straight to the websocket "chat.room"
 * command. Voice clips are uploaded by ChatFileManager first, and only after a successful upload
 * is the item shown and routed to the room or user sender by channel type. Exceptions are caught
 * and logged, so callers never get an error back.
 */
package com.dalrolio.ecg.chatui.chat;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.chatui.message.CommonMessage;
import com.dalrolio.chatservice.chatui.message.ContentInfo;
import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.ChannelUtils;
import com.dalrolio.chatservice.util.MessageUtils;
import com.dalrolio.ecg.chatui.chat.impl.RoomMessageSender;
import com.dalrolio.ecg.chatui.chat.impl.UserMessageSender;
import com.dalrolio.ecg.chatui.manager.MessageManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSenderManager {
    private static final String TAG = "MessageSenderManager";
    private RoomMessageSender roomSender;
    private UserMessageSender userSender;

    /**
     * Holder-class idiom: the JVM builds the instance on the first getInstance call, and class
     * initialisation makes that creation happen only once across threads.
     */
    private static class Instance {
        public static final MessageSenderManager instance = new MessageSenderManager();
    }

    public static MessageSenderManager getInstance() {
        return Instance.instance;
    }

    private MessageSenderManager() {
        roomSender = new RoomMessageSender();
        userSender = new UserMessageSender();
    }


    /**
     * Sends the statement's dialog id as the content with post 39 and content type 2. The same
     * extra JSON is stored on the local item as attachmentId and is also sent over the websocket.
     */
    public void sendPresetStatement(final ChatChannel channel, final PresetStatement statement) {
        try {
            // A failed check throws into the catch below, so nothing is queued, stored or sent.
            if (!MessageManager.getInstance().check(channel)) {
                throw new IllegalArgumentException("Check send message failed!!!");
            }

            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setContentType(2);
            MessageExtra messageExtra = new MessageExtra();
            messageExtra.setContentInfo(contentInfo);
            messageExtra.setPost(39);

            final CommonMessage messageBody = new CommonMessage();
            messageBody.setChannelId(channel.channelID);
            messageBody.setChannelType(channel.channelType);
            messageBody.setContent(statement.getKey());
            messageBody.setPost(39);
            messageBody.setExtra(messageExtra);

            JSONObject messageExtraJsonObject = messageBody.getExtra().toJson();

            String senderUid = UserManager.getInstance().getCurrentUserId();
            int serverCurrentTime = TimeManager.getInstance().getCurrentTime();
            final MsgItem msgItem = new MsgItem(senderUid, true, true, channel.channelType, 39, statement.getKey(), serverCurrentTime);

            SDKLog.d(TAG, "sendCommonMessage extra:" + messageExtraJsonObject.toString());
            String[] array = null;
            // Only channel type 14 adds a recipient list; for example, team members u1 and u2
            // produce "receiveUserArray": ["u1","u2"] in the extra.
            if (14 == channel.channelType) {
                array = channel.getTeamReceiveUserArray();
            }
            if (array != null) {
                JSONArray jsonArray = new JSONArray();
                for (String uid : array) {
                    jsonArray.put(uid);
                }
                messageExtraJsonObject.put("receiveUserArray", jsonArray);
            }

            msgItem.attachmentId = messageExtraJsonObject.toString();

            // Example: if the channel's last message has sequenceId 41, the new item gets 42. For
            // channel type 2, for an empty list or for a null last entry, the item keeps the value
            // MsgItem gave it.
            if (channel.msgList != null && channel.msgList.size() > 0 && channel.channelType != 2) {
                MsgItem lastMsgItem = channel.msgList.get(channel.msgList.size() - 1);
                if (lastMsgItem != null) {
                    msgItem.sequenceId = lastMsgItem.sequenceId + 1;
                }
            }

            // The item is queued and stored before the network call, so an exception thrown later
            // still leaves it in the DB.
            channel.sendingMsgList.add(msgItem);
            DBManager.getInstance().insertMessages(new MsgItem[]{msgItem}, channel.getChatTable());

            // userLang is added after attachmentId was copied and the row was inserted, so only
            // the JSON sent over the socket carries it.
            messageExtraJsonObject.putOpt("userLang", ConfigManager.getInstance().gameLang);
            MessageManager.getInstance().printNearBy(channel);
            channel.addDummyMsg(msgItem);
            channel.getTimeNeedShowMsgIndex();
            MessageWrapper.notifyMessageSend(channel, msgItem);

            MessageManager.getInstance().trackSendAction(channel.channelType, false, false, msgItem);
            String tempIdTopic = MessageUtils.getMessageRoomId(channel);
            // The topic is the channel's room id and the content is the dialog id. The extra JSON
            // travels as an object, and the send time is read again from TimeManager.
            WebSocketManager.getInstance().sendMessageCommand("chat.room", tempIdTopic,
                    messageBody.getContent(), 0, TimeManager.getInstance().getCurrentTime(),
                    messageExtraJsonObject, null, null);

            MessageManager.getInstance().pintMessageSend(channel);

            MessageManager.getInstance().mPreviousSendTime = System.currentTimeMillis();

            MessageWrapper.notifyMessageSend(channel, msgItem);
        } catch (Exception e) {
            SDKLog.e(TAG, "");
        }

    }

    /**
     * Requires that filePath names an existing regular file. The file is hashed with MD5, turned
     * into a voice item, queued and stored with its local path, and then uploaded under the item's
     * localUuid.
     */
    public void sendVoice(final ChatChannel channel, String filePath, int duration) {
        try {
            if (!MessageManager.getInstance().check(channel)) {
                throw new IllegalArgumentException("Check send message failed!!!");
            }

            if (!checkFile(filePath)) {
                throw new IllegalArgumentException("Check send file failed!!!");
            }
            String md5 = FileMD5.calculateMD5(new File(filePath));
            int channelType = channel.channelType;
            String senderUid = UserManager.getInstance().getCurrentUserId();
            final MsgItem msgItem = MsgItem.createVoiceItem(channelType, senderUid, "voice", filePath, md5, duration);
            // On the user-sender path, getPost turns 999999 back into 0 before the message goes
            // out.
            if (isAllianceAll(channel, senderUid, msgItem.post)) {
                msgItem.post = 999999;
            }

            if (channel.msgList != null && channel.msgList.size() > 0 && channelType != 2) {
                MsgItem lastMsgItem = channel.msgList.get(channel.msgList.size() - 1);
                if (lastMsgItem != null) {
                    msgItem.sequenceId = lastMsgItem.sequenceId + 1;
                }
            }
            channel.sendingMsgList.add(msgItem);
            DBManager.getInstance().insertMessages(new MsgItem[]{msgItem}, channel.getChatTable());

            // The message is sent only after the voice file has been uploaded.
            ChatFileManager.getInstance().uploadVoice(filePath, md5, msgItem.localUuid, new ChatFileManager.FileUploadListener() {
                @Override
                public void onUploadComplete(String fileUrl, String uuid) {
                    SDKLog.d(TAG, "onUploadComplete fileUrl:" + fileUrl + ", extra:" + uuid);
                    msgItem.mediaUrl = fileUrl;
                    DBManager.getInstance().updateMessage(msgItem, channel.getChatTable());
                    sendMessage(channel, msgItem);
                }

                @Override
                public void onUploadError(String error, String uuid) {
                    SDKLog.d(TAG, "onUploadError message:" + error + ", extra:" + uuid);
                    msgItem.sendState = 1;
                    DBManager.getInstance().updateMessage(msgItem, channel.getChatTable());
                }
            });

            //notify message send
            MessageWrapper.notifyMessageSend(channel, msgItem);
        } catch (Exception e) {
            SDKLog.e(TAG, "sendVoice err:");
        }
    }

    /**
     * Random-chat types go to the room sender only while ChatServiceController.randomChatEnable is
     * set. Otherwise types 0, 1, 3, 7, 11, 14 and 15 go to the room sender and type 2 to the user
     * sender. Any other type is shown and tracked locally but not sent.
     */
    private void sendMessage(final ChatChannel channel, final MsgItem msgItem) {
        MessageManager.getInstance().printNearBy(channel);
        channel.addDummyMsg(msgItem);
        channel.getTimeNeedShowMsgIndex();
        MessageWrapper.notifyMessageSend(channel, msgItem);
        MessageManager.getInstance().trackSendAction(channel.channelType, false, false, msgItem);
        MessageManager.getInstance().getMessage(channel, msgItem);
        if (ChannelUtils.isRandomChat(channel.channelType)) {
            if (ChatServiceController.randomChatEnable) {
                sendRoomVoiceMessage(channel, msgItem);
            }
        } else if (isRoomMessage(channel.channelType)) {
            sendRoomVoiceMessage(channel, msgItem);
        } else if (isUserMessage(channel.channelType)) {
            sendUserVoiceMessage(channel, msgItem);
        }
        MessageManager.getInstance().pintMessageSend(channel);
        MessageManager.getInstance().mPreviousSendTime = System.currentTimeMillis();
    }

    /**
     * The room type is derived from the item's post, and the stored post, local send time and
     * media url, MD5 and duration are passed through unchanged.
     */
    private void sendRoomVoiceMessage(final ChatChannel channel, final MsgItem msgItem) {
        String topic = MessageUtils.getMessageRoomId(channel);
        int type = MessageUtils.getMessageType(msgItem.post);
        sendRoomMessage(topic, msgItem.msg, msgItem.sendLocalTime, msgItem.post, type,
                ConfigManager.getInstance().gameLang, msgItem.mediaUrl, msgItem.mediaMd5, msgItem.mediaDuration);
    }

    /**
     * The receiver uid is resolved from the channel id, the post goes through getPost and the room
     * type comes from getType.
     */
    private void sendUserVoiceMessage(final ChatChannel channel, final MsgItem msgItem) {
        int post = getPost(msgItem.post);
        int type = getType(channel);
        String toUid = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
        sendUserMessage(toUid, msgItem.msg, msgItem.sendLocalTime, post, type, ConfigManager.getInstance().gameLang, msgItem.mediaUrl, msgItem.mediaMd5, msgItem.mediaDuration);
    }

    private void sendRoomMessage(String roomId, String chatString, long sendLocalTime, int post, int room, String lang, String mediaUrl, String mediaMD5, int mediaDuration) {
        roomSender.sendVoice(roomId, chatString, sendLocalTime, post, room, lang, mediaUrl, mediaMD5, mediaDuration);
    }

    private void sendUserMessage(String toUserid, String chatString, long sendLocalTime, int post, int room, String lang, String mediaUrl, String mediaMD5, int mediaDuration) {
        userSender.sendVoice(toUserid, chatString, sendLocalTime, post, room, lang, mediaUrl, mediaMD5, mediaDuration);
    }

    private boolean isRoomMessage(int channelType) {
        return 0 == channelType ||
                7 == channelType ||
                1 == channelType ||
                3 == channelType ||
                11 == channelType ||
                14 == channelType ||
                15 == channelType;
    }

    private boolean isUserMessage(int channelType) {
        return 2 == channelType;
    }

    private boolean isAtMessage(String atUids) {
        return !TextUtils.isEmpty(atUids);
    }

    /**
     * The order of checks matters: a channel that reports both mod and nearby gets 1, because the
     * mod check comes first.
     */
    private int getContactMode(ChatChannel channel) {
        if (channel.isModChannel()) {
            return 1;
        } else if (channel.isDriftingBottleChannel()) {
            return 2;
        } else if (channel.isNearbyChannel()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Example: 999999 becomes 0, and any other value such as 5 is passed through unchanged.
     */
    private int getPost(int post) {
        return (post == 999999) ? 0 : post;
    }

    // Maps the channel's contact mode to the message type sent to the server.
    private int getType(ChatChannel channel) {
        // Example: a channel whose id resolves to the current user's own uid gives 20. Otherwise a
        // mod channel gives 2, a drifting-bottle channel 3, a nearby channel 4, and any other
        // channel keeps 1.
        int type = 1;
        String currentUserId = UserManager.getInstance().getCurrentUserId();
        String actualUidFromChannelId = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
        if (!TextUtils.isEmpty(actualUidFromChannelId) && actualUidFromChannelId.equals(currentUserId)) {
            type = 20;
        } else {
            int channelContactMode = getContactMode(channel);
            if (channelContactMode != 0) {
                if (channelContactMode == 1) {
                    type = 2;
                } else if (channelContactMode == 2) {
                    type = 3;
                } else if (channelContactMode == 3) {
                    type = 4;
                } else {
                    type = 0;
                }
            }
        }
        return type;
    }

    /**
     * True only for channel type 2 with post 0 when the channel id resolves to the sender's own
     * uid.
     */
    private boolean isAllianceAll(ChatChannel channel, String currentUserId, int post) {
        if (channel.channelType == 2 && post == 0) {
            String actualUidFromChannelId = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
            if (actualUidFromChannelId.equals(currentUserId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty path, a missing file or a directory all give false.
     */
    private boolean checkFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }
}
