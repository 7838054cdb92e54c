/*
 * Sends a voice message to a user: it nests the voice details inside user chat params and a
 * timestamped command, turns that into JSON, and hands the text to the inherited one-argument
 * sendMessage.
 */
package com.dalrolio.ecg.chatui.chat.impl;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.JsonUtils;
import com.dalrolio.ecg.chatui.chat.model.user.UserChatCmd;
import com.dalrolio.ecg.chatui.chat.model.user.UserChatExtra;
import com.dalrolio.ecg.chatui.chat.model.user.UserChatParams;

public class UserMessageSender extends BaseMessageSender {
    private static final String TAG = "UserMessageSender";

    public UserMessageSender() {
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
            UserChatExtra extra = new UserChatExtra(lang, post, voiceUrl, voiceMd5, duration);
            UserChatParams body = new UserChatParams(receiver, message, post, type, extra);
            UserChatCmd params = new UserChatCmd(sendTime, body);
            sendMessage(JsonUtils.toJson(params));
        } catch (Exception e) {
            SDKLog.e(TAG, "sendVoice err:", e);
        }
    }
}
