/*
 * Turns a lord showdown chat message into a typed Entry and routes taps on it back to the game.
 * getEntry deserializes the message's attachmentId JSON into Entry, which holds the two UserEntry
 * participants, times and click data. gotoGame(MsgItem) chains that with gotoGame(Entry), which
 * forwards clickParam through a reflectively loaded chat UI action or through
 * ChatServiceController.doHostAction. UserEntry builds its avatar URL by preferring a custom head
 * picture and falling back to CDN image names. All members are static helpers or plain data
 * holders, so there is no shared state or required call order.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.HeadPicUtil;
import com.dalrolio.chatservice.util.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Method;

public class LordShowdownHelper {
    private static final String TAG = "LordShowdownHelper";

    public static final int TYPE_GIVE = 0;
    public static final int TYPE_FIGHT = 1;
    public static final int TYPE_END = 2;

    public static String getTitle() {
        return LanguageManager.getLangByKey("9900283");
    }

    public static String getContent(MsgItem msg) {
        if (MsgItem.isSupportLordShowndown()) {
            return LanguageManager.getLangByKey("9900283");
        }

        return LanguageManager.getLangByKey("105110");
    }

    /**
     * A message that is not a lord showdown message, or that fails to parse, yields a null entry,
     * which gotoGame(Entry) ignores.
     */
    public static void gotoGame(MsgItem msg) {
        Entry entry = getEntry(msg);
        gotoGame(entry);
    }

    /**
     * Acts only when the entry exists, its click flag is exactly 1 and clickParam is non-empty;
     * otherwise the tap does nothing.
     */
    public static void gotoGame(Entry entry) {
        if (entry != null) {
            if (entry.isCanClick()) {
                String clickParam = entry.getClickParam();
                SDKLog.d(TAG, "gotoGame clickParam:" + clickParam);
                if (!TextUtils.isEmpty(clickParam)) {
                    // With the chat UI enabled, the action is reached by reflection on a static
                    // commonMessageClick(String), which is why invoke gets a null receiver. A
                    // missing class or method, or an exception thrown inside it, is logged and
                    // swallowed instead of crashing the tap.
                    if (ChatUIManager.enableChatUI()) {
                        Class clazz = null;
                        Method method = null;
                        try {
                            clazz = Class.forName("com.dalrolio.ecg.chatui.helper.GameAction");
                            method = clazz.getDeclaredMethod("commonMessageClick", String.class);
                            if (method != null) {
                                method.invoke(null, clickParam);
                            }
                        } catch (Exception e) {
                            SDKLog.d(TAG, "commonMessageClick err:", e);
                        }
                    } else {
                        // Without the chat UI, the same clickParam goes to the host app as the
                        // fourth argument of a commonMessageClick host action.
                        ChatServiceController.doHostAction("commonMessageClick", "", "", clickParam, true);
                    }
                }
            }
        }
    }


    /**
     * Only messages flagged by isLordShowdownMessage are parsed. Malformed JSON or any other
     * exception is logged and reported as null, so callers must null-check.
     */
    public static Entry getEntry(MsgItem msgItem) {
        try {
            if (msgItem != null && msgItem.isLordShowdownMessage()) {
                Entry entry = JsonUtils.fromJson(msgItem.attachmentId, Entry.class);
                return entry;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getEntry err:", e);
        }

        return null;
    }

    /**
     * Deserialized participant data; the Gson SerializedName annotations map the JSON keys pic,
     * isVictory and picfraId onto headUrl, victory and picFraId, while other fields use their own
     * names.
     */
    public static class UserEntry {


        String uid;

        @SerializedName("pic")
        String headUrl;
        String userName;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @SerializedName("isVictory")
        int victory;
        String level;
        String power;
        String allianceName;
        @SerializedName("picfraId")
        String picFraId; // 客户端自定义头像的帧图标
        int picVer; // 头像版本号

        /**
         * Prefers the custom head picture URL. If that is empty, a blank or whitespace-only
         * headUrl falls back to a fixed default image. Any other headUrl goes to
         * ConfigManager.getCDNUrl with .png appended when missing, so abc becomes abc.png and
         * abc.png is kept as is.
         */
        public String getHeadUrl() {
            String customHeadPicUrl = getCustomHeadPicUrl();
            if (TextUtils.isEmpty(customHeadPicUrl)) {
                if (headUrl == null || TextUtils.isEmpty(headUrl.trim())) {
                    customHeadPicUrl = ConfigManager.getCDNUrl("g044.png");
                } else {
                    if (!headUrl.endsWith(".png")) {
                        customHeadPicUrl = ConfigManager.getCDNUrl(headUrl + ".png");
                    } else {
                        customHeadPicUrl = ConfigManager.getCDNUrl(headUrl);
                    }
                }
            }
            return customHeadPicUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Only the value 1 counts as a win; any other number reads as false.
         */
        public boolean isVictory() {
            return victory == 1;
        }

        public void setVictory(int victory) {
            this.victory = victory;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getAllianceName() {
            return allianceName;
        }

        public void setAllianceName(String allianceName) {
            this.allianceName = allianceName;
        }

        public String getPicFraId() {
            return picFraId;
        }

        public void setPicFraId(String picFraId) {
            this.picFraId = picFraId;
        }

        public int getPicVer() {
            return picVer;
        }

        public void setPicVer(int picVer) {
            this.picVer = picVer;
        }

        /**
         * 获取自定义头像地址
         */
        private String getCustomHeadPicUrl() {
            // An empty string, not null, signals that there is no custom picture, which getHeadUrl
            // tests with TextUtils.isEmpty.
            return isSupportCustomHead(uid) ? HeadPicUtil.getCustomPicUrl(uid, picVer) : "";
        }

        /**
         * 判断是否支持自定义头像
         * 本人或者开关开启
         */
        private static boolean isSupportCustomHead(String uid) {
            // An empty uid never qualifies. The current user always gets their own custom picture,
            // while other users get one only while the ecg_show_custom_head_pic switch is on.
            if (TextUtils.isEmpty(uid)) {
                return false;
            }

            String currentUserId = UserManager.getInstance().getCurrentUserId();
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(uid)) {
                return true;
            }

            return SwitchManager.isEnable("ecg_show_custom_head_pic");
        }
    }

    /**
     * Deserialized attachment payload; initiate and receive stay null when the JSON lacks them,
     * and missing numbers default to 0.
     */
    public static class Entry {
        int type;
        UserEntry initiate;
        UserEntry receive;
        long startTime;
        long endTime;
        int isCanClick;
        String clickParam;
        int lapseTime;


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public UserEntry getInitiate() {
            return initiate;
        }

        public void setInitiate(UserEntry initiate) {
            this.initiate = initiate;
        }

        public UserEntry getReceive() {
            return receive;
        }

        public void setReceive(UserEntry receive) {
            this.receive = receive;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Only 1 makes the entry clickable, which gotoGame checks before reading clickParam.
         */
        public boolean isCanClick() {
            return isCanClick == 1;
        }

        public void setCanClick(int canClick) {
            isCanClick = canClick;
        }

        public String getClickParam() {
            return clickParam;
        }

        public void setClickParam(String clickParam) {
            this.clickParam = clickParam;
        }

        public int getLapseTime() {
            return lapseTime;
        }

        public void setLapseTime(int lapseTime) {
            this.lapseTime = lapseTime;
        }
    }


}
