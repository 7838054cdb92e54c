/*
 * Describes what happens when a message link is tapped: a jump type, a target URL and an opaque
 * parameter. gotoWebView opens a web page, gotoGame hands the parameter to the game, and
 * gotoGameWait passes it to MessageClickManager, which waits for the game to answer. The web and
 * game paths also report the click through LogReportManager. Instances are built only by parse,
 * which fills all three fields, and toJson writes them back under the same keys.
 */
package com.dalrolio.chatservice.chatui.message;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.webview.WebViewActivity;
import com.dalrolio.chatservice.controller.ChatServiceController;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ClickInfo {

    private static final String TAG = "ClickInfo";
    /**
     * Literal placeholder that gotoWebView swaps in jumpUrl for the parameter string cached by
     * MessageClickManager.
     */
    private static final String WEB_VIEW_PARAM = "{WebActivityManager.getUrlParams}";

    protected int jumpType;
    protected String jumpUrl;
    protected String param;

    /**
     * putOpt skips null values. After parse the strings are at least "", so every key is normally
     * written.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("jumpType", jumpType);
            object.putOpt("jumpUrl", jumpUrl);
            object.putOpt("param", param);
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return object;
    }

    public void gotoWebView(Context context) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            String param = MessageClickManager.getInstance().getWebViewParam();
            // The local param shadows the field, which is why the report call below uses
            // this.param.
            String url = jumpUrl.replace(WEB_VIEW_PARAM, param);
            SDKLog.d(TAG, "jump web view url:" + url);
            WebViewActivity.showActivity(context, url);
            LogReportManager.reportClick(this.param);
        }
    }

    public void gotoGame(Context context) {
        if (!TextUtils.isEmpty(param)) {
            // When the chat UI is on, the click goes to a static commonMessageClick(String) found
            // by reflection; invoke gets a null receiver. Otherwise it goes through the host
            // action channel.
            if (ChatUIManager.enableChatUI()) {
                try {
                    Class<?> clz = Class.forName("com.dalrolio.ecg.chatui.helper.GameAction");
                    Method method = clz.getDeclaredMethod("commonMessageClick", new Class[]{String.class});
                    if (method != null) {
                        method.invoke(null, param);
                    }
                } catch (Exception e) {
                    SDKLog.d(TAG, "commonMessageClick err:", e);
                }
            } else {
                ChatServiceController.doHostAction("commonMessageClick", "", "", param, true);
            }
            // The click is reported even when the reflective call failed and was only logged.
            LogReportManager.reportClick(param);
        }
    }

    /**
     * Only sends the parameter. The timeout and the handling of the game's reply are done in
     * MessageClickManager.
     */
    public void gotoGameWait(Context context) {
        if (!TextUtils.isEmpty(param)) {
            MessageClickManager.getInstance().handlerGameWaitClick(param);
        }
    }

    @Override
    public String toString() {
        return "ClickInfo{" +
                "jumpType=" + jumpType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", param='" + param + '\'' +
                '}';
    }

    public static ClickInfo parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(json));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse click err:", e);
        }
        return null;
    }

    /**
     * Missing keys become 0 or "", never null. A jumpType of 0 matches neither jump branch in
     * MessageClickSpan.
     */
    public static ClickInfo parse(JSONObject object) {
        try {
            if (object == null) {
                throw new IllegalArgumentException("Click Info is null!");
            }
            ClickInfo clickInfo = new ClickInfo();
            clickInfo.jumpType = object.optInt("jumpType");
            clickInfo.jumpUrl = object.optString("jumpUrl");
            clickInfo.param = object.optString("param");
            return clickInfo;
        } catch (Exception e) {
        }
        return null;
    }

}
