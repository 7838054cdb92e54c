/*
 * Sends chat commands over the chat service's WebSocket. A command is the JSON of a
 * {"cmd", "sendTime", "params"} object, as the chat server reads it; sendMessage(String) hands its
 * cmd and params to WebSocketManager. Subclasses build the commands of room and user messages.
 */
package com.dalrolio.ecg.chatui.chat.impl;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMessageSender {
    private static final String TAG = "BaseMessageSender";

    public abstract void sendMessage(String receiver, String message, long sendTime, int post, int type, String lang);

    public abstract void sendEmoji(String receiver);

    public abstract void sendVoice(String receiver, String message, long sendTime, int post, int type, String lang,
                                   String voiceUrl, String voiceMd5, int duration);

    /** Sends one command; false when it is not JSON or the connection is not open. */
    protected boolean sendMessage(String command) {
        try {
            JSONObject json = new JSONObject(command);
            JSONObject params = json.optJSONObject("params");
            List<Object> keyValues = new ArrayList<>();
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    keyValues.add(key);
                    keyValues.add(params.get(key));
                }
            }
            // The chat server reads the send time among the params, as the sender's echo is matched by it.
            if (json.has("sendTime") && (params == null || !params.has("sendTime"))) {
                keyValues.add("sendTime");
                keyValues.add(json.get("sendTime"));
            }
            return WebSocketManager.getInstance().sendCommand(json.getString("cmd"), keyValues.toArray());
        } catch (Exception e) {
            SDKLog.e(TAG, "sendMessage err:", e);
            return false;
        }
    }
}
