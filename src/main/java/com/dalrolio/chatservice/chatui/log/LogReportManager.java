/*
 * Static entry points that build report payloads and send them to one fixed collection endpoint,
 * creating a fresh LogReportInterface through its Factory for every call. reportChat and
 * reportClick assemble JSON with a tag field and catch every exception, so a failed report never
 * reaches the caller. The two reportError variants pass their arguments through unchanged and add
 * no exception handling of their own.
 */
package com.dalrolio.chatservice.chatui.log;

import com.dalrolio.chatservice.chatui.log.impl.LogReportInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.json.JSONObject;

public class LogReportManager {
    private static final String TAG = "LogReportManager";

    private static final String URL = "https://chat-log.example/public/client_log";

    public static final String KEY_CONFIG = "ecgglobalconfig";
    public static final String KEY_SWITCH = "ecgswitch";
    public static final String KEY_CHAT = "UseNewChatRate";
    public static final String KEY_CLICK = "ECGClickPost3940";

    public static void reportError(String key, String url, JSONObject param) {
        LogReportInterface.Factory.create(URL).reportError(key, url, param);
    }

    public static void reportError(JSONObject reportParam) {
        LogReportInterface.Factory.create(URL).reportError(reportParam);
    }

    /**
     * Skipped entirely while the named switch is disabled. Otherwise the payload carries tag,
     * appId, uid and an extra object; for example, true gives extra {"useNewChat":1} and false
     * gives {"useNewChat":0}.
     */
    public static void reportChat(boolean isNewChat) {
        try {
            if (SwitchManager.isDisable("ecg_use_new_chat_ui_log")) {
                SDKLog.d(TAG, "reportChat is disable!");
            } else {
                JSONObject chat_parm = new JSONObject();
                chat_parm.put("tag", KEY_CHAT);
                chat_parm.put("appId", WebSocketManager.getAppId());
                chat_parm.put("uid", UserManager.getInstance().getCurrentUserId());
                JSONObject extra = new JSONObject();
                extra.put("useNewChat", isNewChat ? 1 : 0);
                chat_parm.put("extra", extra);
                LogReportInterface.Factory.create(URL).reportChat(chat_parm);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "reportChat err:", e);
        }
    }

    /**
     * Has no switch check. It sends the raw param string under "param" through the same reportChat
     * path as chat reports.
     */
    public static void reportClick(String param){
        try {
            JSONObject chat_parm = new JSONObject();
            chat_parm.put("tag", KEY_CLICK);
            chat_parm.put("param", param);
            LogReportInterface.Factory.create(URL).reportChat(chat_parm);
        } catch (Exception e) {
            SDKLog.d(TAG, "reportClick err:", e);
        }
    }
}
