/*
 * Collects client analytics events and passes each one to the native layer as a JSON string,
 * through JniController's "postEventlog" or "setModdatatoserverfornew" void methods. Most methods
 * first check a SwitchManager flag and return quietly when it is disabled. They then build a
 * JSONObject and catch every exception, so a reporting failure only gets logged and never reaches
 * the caller. Two pieces of static state link calls together: sHashMap collects per-method
 * durations from dotMethodCostTime until initTimeDot reports them, and sTime is set by
 * dotGroupChatStart so dotGroupChat can report elapsed time. The modMessageDot overloads send
 * message read-state records, and only for channels that isSupportModDot accepts.
 */
package com.dalrolio.chatservice.controller;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomResponseCommand;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.ChatTable;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatDot {

    /**
     * Event name used only by initTimeDot, which is why it is private while the other event names
     * are public.
     */
    private static final String LOG_COST_TIME = "ECGLogCostTime";
    public static final String CHAT_DNS = "ECGDNSRequestFail";
    public static final String CHAT_WEBSOCKET_CONNET = "ECGLogFirstSocketConnectTime";
    public static final String CHAT_SEND_MESSAGE = "ECGLogSendFirstMessageTime";
    public static final String MESSAGE_SEND_FAIL = "ECGSendMessageFail";
    public static final String CHAT_CRASH_LOG = "ECGAndroidAnayCrashLog";
    public static final String CHAT_LAUNCH_GROUP = "ECGLaunchGroupChat";
    public static final String METHOD_SWITCH = "switch";
    public static final String METHOD_GLOBAL_CONFIG = "globalConfig";
    /**
     * Start timestamp in milliseconds for dotGroupChat; it stays 0 until dotGroupChatStart is
     * first called.
     */
    private static long sTime;
    private static String TAG = "ChatDot";
    /**
     * Returned by getType whenever it cannot classify a message, including the current user's own
     * messages whose readStatus is not 0.
     */
    private final static int TYPE_DEFAULT = 0;
    /**
     * 对方未读消息
     */
    private final static int TYPE_RECEIVE = 1;
    /**
     * 对方已读消息
     */
    private final static int TYPE_READED = 2;
    /**
     * 自己的消息，readStatus 为 0
     */
    private final static int TYPE_REPLAY = 3;
    /**
     * Keyed by method name, so a later call for the same method overwrites the earlier duration;
     * it is a plain HashMap with no synchronization.
     */
    private static Map<String, Long> sHashMap = new HashMap<>();

    /**
     * time is a start timestamp taken from System.currentTimeMillis(); a start of 1000 with this
     * call at 1250 stores 250 under method.
     */
    public static void dotMethodCostTime(String method, long time) {
        long costTime = System.currentTimeMillis() - time;
        sHashMap.put(method, costTime);
    }

    /**
     * Sends all collected durations as one JSON object of method to milliseconds; the map is not
     * emptied here, so clearTime must be called separately to avoid resending old entries.
     */
    public static void initTimeDot() {
        try {
            if (SwitchManager.isDisable("logInitCostTime")) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Long> entry : sHashMap.entrySet()) {
                // A negative value appears when the given start time is later than the moment
                // dotMethodCostTime ran; such entries are dropped instead of sent.
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null || entry.getValue() < 0) {
                    SDKLog.e(TAG, "Init time key or value is null, ignore!");
                    continue;
                }
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            String result = jsonObject.toString();
            SDKLog.d(TAG, "Init time dot result:" + result);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog",
                    new Object[]{LOG_COST_TIME, result});
        } catch (Exception e) {
            SDKLog.e(TAG, "Init time dot error:", e);
        }
    }

    public static void clearTime() {
        sHashMap.clear();
    }

    /**
     * Does nothing when chatTable is null; otherwise it delegates using the table's channel id.
     */
    public static void modMessageDot(MsgItem[] msgItems, ChatTable chatTable) {
        if (chatTable != null) {
            modMessageDot(msgItems, chatTable.channelID);
        }
    }

    /**
     * Builds one JSON record per message that passes isModMessage and sends the whole array in a
     * single native call.
     */
    public static void modMessageDot(MsgItem[] msgItems, String channelId) {
        try {
            if (!isSupportModDot(channelId)) {
                return;
            }
            // This check runs after the support check, and the exception it throws is caught
            // below, so null input only produces an error log.
            if (msgItems == null || TextUtils.isEmpty(channelId)) {
                throw new NullPointerException("Msg item or channelID is null!!!");
            }
            JSONArray jsonArray = new JSONArray();
            int len = msgItems.length;
            for (int i = 0; i < len; i++) {
                MsgItem msgItem = msgItems[i];
                if (!isModMessage(msgItem)) {
                    continue;
                }
                String fromUid = msgItem.uid;
                String toUid = getToUid(channelId, fromUid);
                String content = msgItem.msg;
                // Prefers the server createTime and falls back to sendLocalTime when createTime is
                // 0 or negative.
                int time = msgItem.createTime > 0 ? msgItem.createTime : msgItem.sendLocalTime;
                int type = getType(msgItem);
                JSONObject object = new JSONObject();
                object.put("fromUid", fromUid);
                object.put("toUid", toUid);
                object.put("type", String.valueOf(type));
                object.put("time", String.valueOf(time));
                object.put("content", content);
                jsonArray.put(object);
            }
            // If no message in the batch passes isModMessage, nothing is sent.
            if (jsonArray.length() == 0) {
                SDKLog.d(TAG, "Message dot jsonArray is null!!!");
                return;
            }
            String jsonString = jsonArray.toString();
            if (!TextUtils.isEmpty(jsonString)) {
                SDKLog.d(TAG, "Message dot msg json:" + jsonString);
                JniController.getInstance().excuteJNIVoidMethod("setModdatatoserverfornew", new Object[]{jsonString});
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "Message dot msg error:", e);
        }
    }

    /**
     * Reports that the current user has read this channel: fromUid is the other party derived from
     * the channel id, toUid is the current user, type is TYPE_READED and content is empty, wrapped
     * in a one-element array to match the batch format.
     */
    public static void modMessageDot(ChatChannel channel) {
        try {
            // The thrown exception is caught below, so a null channel only logs.
            if (channel == null) {
                throw new NullPointerException("ChatChannel is null!!!");
            }
            if (!isSupportModDot(channel.channelID)) {
                return;
            }
            String fromUid = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
            String toUid = UserManager.getInstance().getCurrentUserId();
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("fromUid", fromUid);
            object.put("toUid", toUid);
            object.put("type", String.valueOf(TYPE_READED));
            object.put("time", TimeManager.getInstance().getCurrentTime());
            object.put("content", "");
            jsonArray.put(object);
            String jsonString = jsonArray.toString();
            if (!TextUtils.isEmpty(jsonString)) {
                SDKLog.d(TAG, "Message dot json:" + jsonString);
                JniController.getInstance().excuteJNIVoidMethod("setModdatatoserverfornew", new Object[]{jsonString});
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "Message dot error:", e);
        }
    }

    /**
     * Forwards the given object unchanged under a fixed event name; null is ignored.
     */
    public static void userLanguageEmpty(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            String jsonString = jsonObject.toString();
            JniController.getInstance()
                    .excuteJNIVoidMethod("postEventlog", new Object[]{"ECGGameLanguageEmpty", jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "Message dot error:", e);
        }
    }

    /**
     * Nests the message details under "msg" next to the socket state and error text; a null
     * msgItem throws inside the try and is only logged.
     */
    public static void sendMessageError(MsgItem msgItem, int channelType, String channelId, String roomId,
                                        JSONObject ExtraDic, String error) {
        try {
            if (SwitchManager.isDisable("log_send_message_fail")) {
                return;
            }
            JSONObject msg = new JSONObject();
            msg.put("roomId", roomId);
            if (ExtraDic != null) {
                msg.put("ExtraDic", ExtraDic);
            }
            msg.put("post", msgItem.post);
            msg.put("sendLocalTime", msgItem.sendLocalTime);
            msg.put("msgContent", msgItem.msg);
            msg.put("uid", msgItem.uid);
            msg.put("channelId", channelId);
            msg.put("channelType", channelType);
            JSONObject object = new JSONObject();
            object.put("msg", msg);
            object.put("socketStatus", WebSocketManager.getInstance().getState());
            object.put("error", error);
            String jsonString = object.toString();
            JniController.getInstance().excuteJNIVoidMethod("postEventlog",
                    new Object[]{MESSAGE_SEND_FAIL, jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "Message send dot error:", e);
        }
    }

    /**
     * Not switch-guarded; it differs from chatDotGlobalConfig only in the "type" field, and both
     * report under the CHAT_DNS event name.
     */
    public static void chatDotSwitch(int code) {
        try {
            JSONObject object = new JSONObject();
            object.put("event", CHAT_DNS);
            object.put("type", METHOD_SWITCH);
            object.put("code", code);
            String jsonString = object.toString();
            JniController.getInstance()
                    .excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_DNS, jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotSwitch err:", e);
        }
    }

    public static void chatDotGlobalConfig(int code) {
        try {
            JSONObject object = new JSONObject();
            object.put("event", CHAT_DNS);
            object.put("type", METHOD_GLOBAL_CONFIG);
            object.put("code", code);
            String jsonString = object.toString();
            JniController.getInstance()
                    .excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_DNS, jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotGlobalConfig err:", e);
        }
    }

    /**
     * The error text is Base64-encoded from its UTF-8 bytes and left out when it is null or the
     * API level is below 8, where android.util.Base64 does not exist; a null url throws and is
     * only logged.
     */
    public static void chatDotWebsocket(URI url, long costTime, String errorMessage) {
        try {
            if (SwitchManager.isDisable("logFirstSocketConnectTime")) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("event", CHAT_WEBSOCKET_CONNET);
            object.put("socketUrl", url.toString());
            object.put("costTime", costTime);
            if (errorMessage != null && Build.VERSION.SDK_INT >= 8) {
                object.put("error", Base64.encodeToString(errorMessage.getBytes("utf-8"), Base64.DEFAULT));
            }
            String jsonString = object.toString();
            SDKLog.d(TAG, "chatDotWebsocket:" + jsonString);
            JniController.getInstance()
                    .excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_WEBSOCKET_CONNET, jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotWebsocket err:", e);
        }
    }

    /**
     * errorCode is added only when non-null, so a successful send has no such key.
     */
    public static void chatDotSendMessage(long time, String roomId, String errorCode) {
        try {
            if (SwitchManager.isDisable("logSendFirstMessageTime")) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("event", CHAT_SEND_MESSAGE);
            object.put("costTime", time);
            object.put("roomId", roomId);
            if (errorCode != null) {
                object.put("errorCode", errorCode);
            }
            String jsonString = object.toString();
            SDKLog.d(TAG, "chatDotSendMessage:" + jsonString);
            JniController.getInstance()
                    .excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_SEND_MESSAGE, jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotSendMessage err:", e);
        }
    }

    /**
     * Only the throwable's message is recorded, not its stack trace or type.
     */
    public static void dotCrashLog(String logTag, String message, Throwable error) {
        try {
            if (SwitchManager.isDisable("analysis_click_new_chat_crash_android")) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("event", CHAT_CRASH_LOG);
            object.put("logTag", logTag);
            if (message != null) {
                object.put("message", message);
            }
            if (error != null) {
                object.put("error", error.getMessage());
            }
            String jsonString = object.toString();
            SDKLog.d(TAG, "dotCrash:" + jsonString);
            JniController.getInstance()
                    .excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_CRASH_LOG, jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotSendMessage err:", e);
        }
    }

    /**
     * Must be called before dotGroupChat for its costTime to mean anything, and each call restarts
     * the timer.
     */
    public static void dotGroupChatStart() {
        sTime = System.currentTimeMillis();
    }

    public static void dotGroupChat(RoomResponseCommand command) {
        try {
            if (SwitchManager.isDisable("log_launch_group_chat")) {
                return;
            }
            // A missing command or roomInfo skips the event silently.
            if (command == null || command.roomInfo == null) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("event", CHAT_LAUNCH_GROUP);
            object.put("id", command.roomInfo.id);
            object.put("founder", command.roomInfo.founder);
            object.put("name", command.roomInfo.name);
            object.put("createScenes", command.roomInfo.createScenes);
            object.put("members", command.roomInfo.members);
            // Elapsed time since the last dotGroupChatStart; if that was never called, sTime is 0
            // and this equals the current epoch milliseconds.
            long costTime = System.currentTimeMillis() - sTime;
            object.put("costTime", costTime);
            String jsonString = object.toString();
            SDKLog.d(TAG, "dotGroupChat:" + jsonString);
            JniController.getInstance()
                    .excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_LAUNCH_GROUP, jsonString});
        } catch (Exception e) {
            SDKLog.e(TAG, "dotGroupChat err:", e);
        }
    }

    /**
     * True only when SwitchUtils.modDataToServiceEnable is false and the channel id contains both
     * "standalone" and "mod"; an id containing only "mod" is rejected.
     */
    private static boolean isSupportModDot(String channelId) {
        return !SwitchUtils.modDataToServiceEnable &&
                !TextUtils.isEmpty(channelId) &&
                channelId.contains("standalone") &&
                channelId.contains("mod");
    }

    /**
     * For the current user's message, readStatus 0 gives TYPE_REPLAY and anything else
     * TYPE_DEFAULT. For another user's message, readStatus 0 gives TYPE_RECEIVE and anything else
     * TYPE_READED.
     */
    private static int getType(MsgItem msgItem) {
        int type = TYPE_DEFAULT;
        if (msgItem == null || TextUtils.isEmpty(msgItem.uid)) {
            return type;
        }
        // If getCurrentUser() returns null this throws, and the exception is caught in
        // modMessageDot, which abandons the whole batch.
        String currentUid = UserManager.getInstance().getCurrentUser().uid;
        if (TextUtils.isEmpty(currentUid)) {
            return type;
        }
        if (currentUid.equals(msgItem.uid)) {
            if (msgItem.readStatus == 0) {
                type = TYPE_REPLAY;
            }
        } else {
            if (msgItem.readStatus == 0) {
                type = TYPE_RECEIVE;
            } else {
                type = TYPE_READED;
            }
        }
        return type;
    }

    /**
     * If the current user sent the message, the recipient is the other party resolved from the
     * channel id; otherwise the recipient is the current user. It returns null for empty input or
     * on any exception.
     */
    private static String getToUid(String channelId, String fromUid) {
        String toUid = null;
        try {
            if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(fromUid)) {
                return toUid;
            }
            toUid = UserManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(toUid)) {
                toUid = null;
            } else if (fromUid.equals(toUid)) {
                toUid = ChannelManager.getInstance().getActualUidFromChannelId(channelId);
            }
        } catch (Exception e) {
            toUid = null;
        }
        return toUid;
    }

    /**
     * Only post values 200 and 201 count; null items are skipped rather than failing the batch.
     */
    private static boolean isModMessage(MsgItem msgItem) {
        return msgItem != null && (msgItem.post == 200
                || msgItem.post == 201);
    }
}
