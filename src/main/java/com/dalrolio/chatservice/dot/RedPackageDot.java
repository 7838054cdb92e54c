/*
 * Builds analytics events for the red-envelope feature and hands each one to the native layer as a
 * JSON string. Every public method first checks its own SwitchManager key and does nothing when
 * that key reports disabled. When enabled, it fills a fresh JSONObject with an "event" name plus
 * event-specific fields, then passes it to redEnvelopeDot. The methods hold no state, so they can
 * be called in any order. Several detail methods share one event name and one switch, and differ
 * only in which flag key they set.
 */
package com.dalrolio.chatservice.dot;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPackageDot {
    /**
     * Sent as the first argument of every native "postEventlog" call, so all events here share
     * this one tag.
     */
    private final static String DOT_TAG = "ECGSendRedEnvelope";
    private static String TAG = "RedPackageDot";

    /**
     * Logs one click with no extra fields. A JSONException is logged and the event is dropped.
     */
    public static void clickRedPackage() {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_click")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "clickRedEnvelope");
                redEnvelopeDot(jsonObject);
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "clickRedPackage err:", e);
        }
    }

    /**
     * Shares the "_log_buy" switch with bugRedPackageResult, so both events turn on and off
     * together. redPackagePayItem must be non-null: only JSONException is caught here, so a
     * NullPointerException from getId() reaches the caller.
     */
    public static void bugRedPackage(RedPackagePayItem redPackagePayItem, int redPacketType, int redPacketSize, String packetMsg) {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_buy")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "buyRedEnvelope");
                jsonObject.put("itemid", redPackagePayItem.getId());
                jsonObject.put("redPacketType", redPacketType);
                jsonObject.put("redPacketSize", redPacketSize);
                // In org.json a null value removes the key, so a null packetMsg produces an event
                // with no "msg" field at all.
                jsonObject.put("msg", packetMsg);
                redEnvelopeDot(jsonObject);
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "bugRedPackage err:", e);
        }
    }

    /**
     * The raw param string is stored unparsed under "param". A null param leaves the key out.
     */
    public static void bugRedPackageResult(String param) {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_buy")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "buyRedEnvelopeResult");
                jsonObject.put("param", param);
                redEnvelopeDot(jsonObject);
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "bugRedPackageResult err:", e);
        }
    }

    /**
     * This method and the four that follow all send "sendRedEnvelopeDetail" under the same
     * "_log_detail" switch. They catch Exception rather than JSONException, so any failure is
     * logged and never reaches the caller.
     */
    public static void userCanBuyRedEnvelopeNum(int length) {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "sendRedEnvelopeDetail");
                jsonObject.put("userCanBuyRedEnvelopeNum", length);
                redEnvelopeDot(jsonObject);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "userCanBuyRedEnvelopeNum err:", e);
        }
    }


    public static void sendRedEnvelopeSwitch(boolean isOpen) {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "sendRedEnvelopeDetail");
                // Booleans are sent as numbers: true gives 1 and false gives 0.
                jsonObject.put("sendRedEnvelopeSwitch", isOpen ? 1 : 0);
                redEnvelopeDot(jsonObject);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "sendRedEnvelopeSwitch err:", e);
        }
    }

    public static void buyRedEnvelopeItemIdIsNull() {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "sendRedEnvelopeDetail");
                // The value is always 1. The key's presence is what marks the case.
                jsonObject.put("buyRedEnvelopeItemIdIsNull", 1);
                redEnvelopeDot(jsonObject);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "buyRedEnvelopeItemIdIsNull err:", e);
        }
    }


    /**
     * Sends the flag redEnvelopeBuyListIsNull=1 together with the given payload string, which lets
     * the event be matched to the data received.
     */
    public static void redEnvelopeBuyListIsNull(String getRedEnvelopePayData) {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "sendRedEnvelopeDetail");
                jsonObject.put("redEnvelopeBuyListIsNull", 1);
                jsonObject.put("getRedEnvelopePayData", getRedEnvelopePayData);
                redEnvelopeDot(jsonObject);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "redEnvelopeBuyListIsNull err:", e);
        }
    }


    public static void buyRedEnvelopeResultIsNull(String buyGoldPayCallBack) {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_detail")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "sendRedEnvelopeDetail");
                jsonObject.put("buyRedEnvelopeResultIsNull", 1);
                jsonObject.put("buyGoldPayCallBack", buyGoldPayCallBack);
                redEnvelopeDot(jsonObject);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "buyRedEnvelopeResultIsNull err:", e);
        }
    }


    /**
     * Uses its own "_click_switch" key, separate from the "_log_click" key that gates
     * clickRedPackage.
     */
    public static void clickRedEnvelopeGift() {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_click_switch")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "clickRedEnvelopeGift");
                redEnvelopeDot(jsonObject);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "clickRedEnvelopeGift err:", e);
        }
    }


    /**
     * Copies six fields from the item into one event. Because Exception is caught, a null item is
     * logged rather than thrown.
     */
    public static void selectRedEnvelopeGift(RedPackagePayItem item) {
        try {
            if (!SwitchManager.isDisable("ecg_chat_send_red_envelope_log_select_gift")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "selectRedEnvelopeGift");
                jsonObject.put("dollar", item.getDollar());
                jsonObject.put("gold_doller", item.getGoldDollar());
                jsonObject.put("id", item.getId());
                jsonObject.put("packetGold", item.getPacketGold());
                jsonObject.put("price", item.getPrice());
                jsonObject.put("product_id", item.getProductId());
                redEnvelopeDot(jsonObject);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "clickRedEnvelopeGift err:", e);
        }
    }


    /**
     * Serialises the object once and uses that same string for the debug log and for the native
     * call. The call passes the method name "postEventlog" and the argument array {DOT_TAG, json}.
     */
    private static void redEnvelopeDot(JSONObject jsonObject) {
        String str = jsonObject.toString();
        SDKLog.d(TAG, "red package dot result:" + str);
        JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{DOT_TAG, str});
    }
}
