/*
 * Sends a voice message to a room: it nests the voice details inside room chat params and a
 * timestamped command, turns that into JSON, and hands the text to the inherited one-argument
 * sendMessage.
 */
package com.dalrolio.ecg.chatui.chat.impl;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.JsonUtils;
import com.dalrolio.ecg.chatui.chat.model.room.RoomChatCmd;
import com.dalrolio.ecg.chatui.chat.model.room.RoomChatExtra;
import com.dalrolio.ecg.chatui.chat.model.room.RoomChatParams;

public class RoomMessageSender extends BaseMessageSender {
    private static final String TAG = "RoomMessageSender";


    public RoomMessageSender() {
    }

    @Override
    public void sendMessage(String receiver, String message, long sendTime, int post, int type, String lang) {

    }

    @Override
    public void sendEmoji(String receiver) {

    }

    @Override
    public void sendVoice(String receiver, String message, long sendTime, int post, int type, String lang, String voiceUrl, String voiceMd5, int duration) {
        try {
            // The post value goes both here and in the params, beside the language and the voice
            // URL, checksum and duration.
            RoomChatExtra extra = new RoomChatExtra(lang, post, voiceUrl, voiceMd5, duration);
            RoomChatParams body = new RoomChatParams(receiver, message, post, type, extra);
            RoomChatCmd params = new RoomChatCmd(sendTime, body);
            sendMessage(JsonUtils.toJson(params));

        } catch (Exception e) {
            SDKLog.e(TAG, "sendVoice err:", e);
        }
    }
}
