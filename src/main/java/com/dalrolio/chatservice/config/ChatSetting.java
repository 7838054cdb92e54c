/*
 * Holds the chat configuration delivered as JSON: message-type filters per chat kind, unread-tip
 * flags, voice recording limits, per-channel-type maps, ban authority types and old-data cleanup
 * counts. The static parse method builds a fresh instance from a config object and reads each
 * top-level section only when its key is present. ConfigManager.setChatSetting then passes such an
 * instance to copy on one long-lived instance, so code already holding that instance sees the new
 * values. Fields start with defaults that remain in effect whenever a section is absent or parsing
 * stops early: 100-message system counts, 10 and 60 second voice limits, a 5 second wait, and
 * empty arrays and maps.
 */
package com.dalrolio.chatservice.config;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatSetting {

    private final static String TAG = "ChatSetting";

    /**
     * Defaults to 100 and is replaced only when the messageShow section is parsed; the same holds
     * for allianceSystemMessageCount.
     */
    private int countrySystemMessageCount = 100;
    /**
     * Empty-array defaults mean these getters return a zero-length array rather than null until a
     * setter replaces them. parse only ever passes arrays it has built, so a section that lists an
     * empty JSON array still yields length zero.
     */
    private int[] countryNormalMessageTypes = new int[]{};
    /**
     * Tip fields default to 0 and are set only when their snake_case key exists under messageShow.
     */
    private int countryTabTip;
    private int[] countrySystemMessageTypes = new int[]{};

    private int allianceSystemMessageCount = 100;
    private int[] allianceNormalMessageTypes = new int[]{};
    private int[] allianceSystemMessageTypes = new int[]{};
    private int allianceTabTip;

    private int[] singleNormalMessageTypes = new int[]{};
    private int singleChatTip;

    private int[] groupNormalMessageTypes = new int[]{};
    private int normalGroupChatTip;
    private int[] knightTeamMessageTypes = new int[]{};

    private int modMessageTip;

    private int countrySystemTip;
    private int allianceSystemTip;

    private int strangerMessageBoxTip;
    /**
     * Seconds, going by the countdownSeconds and maxSeconds keys these are read from. parse uses
     * the same 10 and 60 as optInt fallbacks, so a partial audioMessage section keeps these
     * values.
     */
    private int voiceCountDown = 10;
    private int voiceMaxDuration = 60;
    private int[] translateMessageTypes = new int[]{};
    private int[] launchGroupChannelTypes = new int[]{};
    /**
     * Read from click_message_wait_game_callback, whose optInt fallback is also 5.
     */
    private int messageWaitGameTime = 5;

    /**
     * Keyed by channel type written as a decimal string. The lookups convert the int argument with
     * String.valueOf, so channel type 3 is found only under "3"; a JSON key of "03" would never
     * match.
     */
    private Map<String, int[]> normalMessageTypesMap = new HashMap<>();
    private Map<String, int[]> systemMessageTypesMap = new HashMap<>();
    /**
     * Int values per channel-type string. The getter reports 0 for a key that was never stored.
     */
    private Map<String, Integer> enableSendAudioMap = new HashMap<>();
    /**
     * parse only ever stores the value 1 here, once for each channel type listed under
     * show_knight_icon.
     */
    private Map<String, Integer> knightIconShowMap = new HashMap<>();
    private int[] banAuthority = new int[]{};
    /**
     * Both cleanup counts stay 0 when the deleteOldChatData section is absent.
     */
    private int deleteOldChatDataTriggerCount = 0;
    private int deleteOldChatDataKeepCount = 0;


    /**
     * Assigns every field from o by reference, so the arrays and the four maps become shared with
     * o. A later per-channel setter called on either object therefore changes the map that both
     * objects see. Copying field by field, instead of replacing the object, keeps this instance's
     * identity, which ConfigManager relies on because it hands out a single final ChatSetting. A
     * null o throws NullPointerException on the first read, before any field is assigned.
     */
    public void copy(ChatSetting o) {
        countryNormalMessageTypes = o.countryNormalMessageTypes;
        countrySystemMessageTypes = o.countrySystemMessageTypes;
        countrySystemMessageCount = o.countrySystemMessageCount;
        allianceNormalMessageTypes = o.allianceNormalMessageTypes;
        allianceSystemMessageTypes = o.allianceSystemMessageTypes;
        allianceSystemMessageCount = o.allianceSystemMessageCount;
        singleNormalMessageTypes = o.singleNormalMessageTypes;
        groupNormalMessageTypes = o.groupNormalMessageTypes;
        knightTeamMessageTypes = o.knightTeamMessageTypes;
        voiceCountDown = o.voiceCountDown;
        voiceMaxDuration = o.voiceMaxDuration;
        countryTabTip = o.countryTabTip;
        allianceTabTip = o.allianceTabTip;
        countrySystemTip = o.countrySystemTip;
        allianceSystemTip = o.allianceSystemTip;
        strangerMessageBoxTip = o.strangerMessageBoxTip;
        modMessageTip = o.modMessageTip;
        normalGroupChatTip = o.normalGroupChatTip;
        singleChatTip = o.singleChatTip;
        translateMessageTypes = o.translateMessageTypes;
        launchGroupChannelTypes = o.launchGroupChannelTypes;
        messageWaitGameTime = o.messageWaitGameTime;
        normalMessageTypesMap = o.normalMessageTypesMap;
        systemMessageTypesMap = o.systemMessageTypesMap;
        enableSendAudioMap = o.enableSendAudioMap;
        knightIconShowMap = o.knightIconShowMap;
        banAuthority = o.banAuthority;
        deleteOldChatDataTriggerCount = o.deleteOldChatDataTriggerCount;
        deleteOldChatDataKeepCount = o.deleteOldChatDataKeepCount;
    }

    public int getCountrySystemMessageCount() {
        return countrySystemMessageCount;
    }

    public void setCountrySystemMessageCount(int countrySystemMessageCount) {
        this.countrySystemMessageCount = countrySystemMessageCount;
    }

    public int[] getCountryNormalMessageTypes() {
        return countryNormalMessageTypes;
    }

    public void setCountryNormalMessageTypes(int[] countryNormalMessageTypes) {
        this.countryNormalMessageTypes = countryNormalMessageTypes;
    }

    /**
     * With the ecg_chat_new_base_config switch on, reads the per-channel map and returns null for
     * a channel type that normalMessageTypes did not list. With the switch off, channelType is
     * ignored and the country array is returned for every channel.
     */
    public int[] getNormalMessageTypesByChannelType(int channelType) {
        if (SwitchManager.isEnable("ecg_chat_new_base_config")) {
            return normalMessageTypesMap.get(String.valueOf(channelType));
        } else {
            return getCountryNormalMessageTypes();
        }
    }

    /**
     * Replaces any array already stored under key; parse calls this once for each key of
     * normalMessageTypes.
     */
    public void setNormalMessageTypesByChannelType(String key, int[] normalMessageTypes) {
        normalMessageTypesMap.put(key, normalMessageTypes);
    }

    public int[] getCountrySystemMessageTypes() {
        return countrySystemMessageTypes;
    }

    public void setCountrySystemMessageTypes(int[] countrySystemMessageTypes) {
        this.countrySystemMessageTypes = countrySystemMessageTypes;
    }

    /**
     * Unlike the normal-type lookup, this is not gated by a switch. It returns null when
     * channelType was not a key of systemMessageTypes.
     */
    public int[] getSystemMessageTypesByChannelType(int channelType) {
        return systemMessageTypesMap.get(String.valueOf(channelType));
    }

    public void setSystemMessageTypesByChannelType(String key, int[] systemMessageTypes) {
        systemMessageTypesMap.put(key, systemMessageTypes);
    }

    public int getCountryTabTip() {
        return countryTabTip;
    }

    public void setCountryTabTip(int countryTabTip) {
        this.countryTabTip = countryTabTip;
    }

    public int getAllianceSystemMessageCount() {
        return allianceSystemMessageCount;
    }

    public void setAllianceSystemMessageCount(int allianceSystemMessageCount) {
        this.allianceSystemMessageCount = allianceSystemMessageCount;
    }

    public int[] getAllianceNormalMessageTypes() {
        return allianceNormalMessageTypes;
    }

    public void setAllianceNormalMessageTypes(int[] allianceNormalMessageTypes) {
        this.allianceNormalMessageTypes = allianceNormalMessageTypes;
    }

    public int[] getAllianceSystemMessageTypes() {
        return allianceSystemMessageTypes;
    }

    public void setAllianceSystemMessageTypes(int[] allianceSystemMessageTypes) {
        this.allianceSystemMessageTypes = allianceSystemMessageTypes;
    }

    public int getAllianceTabTip() {
        return allianceTabTip;
    }

    public void setAllianceTabTip(int allianceTabTip) {
        this.allianceTabTip = allianceTabTip;
    }

    public int[] getSingleNormalMessageTypes() {
        return singleNormalMessageTypes;
    }

    public void setSingleNormalMessageTypes(int[] singleNormalMessageTypes) {
        this.singleNormalMessageTypes = singleNormalMessageTypes;
    }

    public int[] getGroupNormalMessageTypes() {
        return groupNormalMessageTypes;
    }

    public void setGroupNormalMessageTypes(int[] groupNormalMessageTypes) {
        this.groupNormalMessageTypes = groupNormalMessageTypes;
    }

    public int getVoiceCountDown() {
        return voiceCountDown;
    }

    public void setVoiceCountDown(int voiceCountDown) {
        this.voiceCountDown = voiceCountDown;
    }

    public int getVoiceMaxDuration() {
        return voiceMaxDuration;
    }

    public void setVoiceMaxDuration(int voiceMaxDuration) {
        this.voiceMaxDuration = voiceMaxDuration;
    }

    public int getCountrySystemTip() {
        return countrySystemTip;
    }

    public void setCountrySystemTip(int countrySystemTip) {
        this.countrySystemTip = countrySystemTip;
    }

    public int getAllianceSystemTip() {
        return allianceSystemTip;
    }

    public void setAllianceSystemTip(int allianceSystemTip) {
        this.allianceSystemTip = allianceSystemTip;
    }

    public int getStrangerMessageBoxTip() {
        return strangerMessageBoxTip;
    }

    public void setStrangerMessageBoxTip(int strangerMessageBoxTip) {
        this.strangerMessageBoxTip = strangerMessageBoxTip;
    }

    public int getModMessageTip() {
        return modMessageTip;
    }

    public void setModMessageTip(int modMessageTip) {
        this.modMessageTip = modMessageTip;
    }

    public int getNormalGroupChatTip() {
        return normalGroupChatTip;
    }

    public void setNormalGroupChatTip(int normalGroupChatTip) {
        this.normalGroupChatTip = normalGroupChatTip;
    }

    public int getSingleChatTip() {
        return singleChatTip;
    }

    public void setSingleChatTip(int singleChatTip) {
        this.singleChatTip = singleChatTip;
    }

    public int[] getTranslateMessageTypes() {
        return translateMessageTypes;
    }

    public void setTranslateMessageTypes(int[] translateMessageTypes) {
        this.translateMessageTypes = translateMessageTypes;
    }

    public int[] getLaunchGroupChannelTypes() {
        return launchGroupChannelTypes;
    }

    public void setLaunchGroupChannelTypes(int[] launchGroupChannelTypes) {
        this.launchGroupChannelTypes = launchGroupChannelTypes;
    }

    public int getMessageWaitGameTime() {
        return messageWaitGameTime;
    }

    public void setMessageWaitGameTime(int messageWaitGameTime) {
        this.messageWaitGameTime = messageWaitGameTime;
    }

    public int[] getKnightTeamMessageTypes() {
        return knightTeamMessageTypes;
    }

    public void setKnightTeamMessageTypes(int[] knightTeamMessageTypes) {
        this.knightTeamMessageTypes = knightTeamMessageTypes;
    }

    /**
     * Returns 0 for a channel type that was never set, so a missing enableSendAudio entry reads
     * the same as an explicit 0. It takes the channel type as a string, unlike the int-taking type
     * lookups.
     */
    public int getEnableSendAudio(String channelType) {
        return enableSendAudioMap.containsKey(channelType) ? enableSendAudioMap.get(channelType) : 0;
    }

    public void setEnableSendAudio(String channelType, Integer enableSendAudio) {
        enableSendAudioMap.put(channelType, enableSendAudio);
    }

    /**
     * Because parse stores only 1, a result of 1 means the channel type was listed in
     * show_knight_icon and 0 means it was not.
     */
    public int getKnightShowIconMap(String channelType) {
        return knightIconShowMap.containsKey(channelType) ? knightIconShowMap.get(channelType) : 0;
    }

    public void setKnightIconShowMap(String channelType, Integer iconType) {
        knightIconShowMap.put(channelType, iconType);
    }

    public int getDeleteOldChatDataTriggerCount() {
        return deleteOldChatDataTriggerCount;
    }

    public void setDeleteOldChatDataTeleteOldChatDataTriggerCount(int deleteOldChatDataTriggerCount) {
        this.deleteOldChatDataTriggerCount = deleteOldChatDataTriggerCount;
    }

    public int getDeleteOldChatDataKeepCount() {
        return deleteOldChatDataKeepCount;
    }

    public void setDeleteOldChatDataKeepCount(int deleteOldChatDataKeepCount) {
        this.deleteOldChatDataKeepCount = deleteOldChatDataKeepCount;
    }

    public int[] getBanAuthority() {
        return banAuthority;
    }

    public void setBanAuthority(int[] banAuthority) {
        this.banAuthority = banAuthority;
    }

    /**
     * Builds a new ChatSetting by visiting, in order, messageShow, audioMessage,
     * launch_group_chat, normalMessageTypes, systemMessageTypes, enableSendAudio,
     * show_knight_icon, banAuthority and deleteOldChatData. Everything runs inside one try block.
     * Any exception stops parsing at that point and is logged, and the partly filled object is
     * still returned, so every later section keeps its defaults. A null configJson also ends in
     * the catch and yields an all-default object.
     */
    public static ChatSetting parse(JSONObject configJson) {
        ChatSetting chatSetting = new ChatSetting();
        try {
            // Inside messageShow, the two counts are read with getInt, which throws when a key is
            // missing or has the wrong type. The type arrays are read with optJSONArray, so a
            // missing one keeps its default and parsing goes on. The tip keys and the wait time are
            // guarded by has. For example, a messageShow without allianceSystemMessageCount keeps
            // nothing of messageShow and abandons every section after it.
            if (configJson.has("messageShow")) {
                JSONObject msgObj = configJson.getJSONObject("messageShow");
                chatSetting.setAllianceSystemMessageCount(
                        msgObj.getInt("allianceSystemMessageCount"));
                chatSetting.setCountrySystemMessageCount(
                        msgObj.getInt("countrySystemMessageCount"));
                JSONArray normalTypes = msgObj.optJSONArray("countryNormalMessageTypes");
                //国家聊天普通聊天
                if (normalTypes != null) {
                    // Each JSON array is copied element by element into a new int[] of the same
                    // length, so [1, 4, 7] becomes {1, 4, 7}. A non-integer element makes getInt
                    // throw, which ends parsing through the catch.
                    int[] types = new int[normalTypes.length()];
                    for (int i = 0; i < normalTypes.length(); i++) {
                        types[i] = normalTypes.getInt(i);
                    }
                    chatSetting.setCountryNormalMessageTypes(types);
                }
                //国家聊天系统消息类型
                JSONArray systemTypes = msgObj.optJSONArray("countrySystemMessageTypes");
                if (systemTypes != null) {
                    int[] types = new int[systemTypes.length()];
                    for (int i = 0; i < systemTypes.length(); i++) {
                        types[i] = systemTypes.getInt(i);
                    }
                    chatSetting.setCountrySystemMessageTypes(types);
                }
                // These optional tips are read only when present, so a missing tip key leaves 0
                // and parsing continues.
                if (msgObj.has("country_tab_tip")) {
                    chatSetting.setCountryTabTip(msgObj.getInt("country_tab_tip"));
                }
                if (msgObj.has("country_system_tip")) {
                    chatSetting.setCountrySystemTip(msgObj.getInt("country_system_tip"));
                }

                //联盟聊天普通类型
                normalTypes = msgObj.optJSONArray("allianceNormalMessageTypes");
                if (normalTypes != null) {
                    int[] types = new int[normalTypes.length()];
                    for (int i = 0; i < normalTypes.length(); i++) {
                        types[i] = normalTypes.getInt(i);
                    }
                    chatSetting.setAllianceNormalMessageTypes(types);
                }
                //联盟系统消息类型
                systemTypes = msgObj.optJSONArray("allianceSystemMessageTypes");
                if (systemTypes != null) {
                    int[] types = new int[systemTypes.length()];
                    for (int i = 0; i < systemTypes.length(); i++) {
                        types[i] = systemTypes.getInt(i);
                    }
                    chatSetting.setAllianceSystemMessageTypes(types);
                }
                if (msgObj.has("alliance_tab_tip")) {
                    chatSetting.setAllianceTabTip(msgObj.getInt("alliance_tab_tip"));
                }
                if (msgObj.has("alliance_system_tip")) {
                    chatSetting.setAllianceSystemTip(msgObj.getInt("alliance_system_tip"));
                }

                //单聊天普通类型
                normalTypes = msgObj.optJSONArray("singleNormalMessageTypes");
                if (normalTypes != null) {
                    int[] types = new int[normalTypes.length()];
                    for (int i = 0; i < normalTypes.length(); i++) {
                        types[i] = normalTypes.getInt(i);
                    }
                    chatSetting.setSingleNormalMessageTypes(types);
                }

                if (msgObj.has("single_chat_tip")) {
                    chatSetting.setSingleChatTip(msgObj.getInt("single_chat_tip"));
                }

                if (msgObj.has("mod_new_message_tip")) {
                    chatSetting.setModMessageTip(msgObj.getInt("mod_new_message_tip"));
                }
                if (msgObj.has("stranger_message_box_tip")) {
                    chatSetting.setStrangerMessageBoxTip(msgObj.getInt("stranger_message_box_tip"));
                }

                //普通群组聊天普通类型
                normalTypes = msgObj.optJSONArray("groupNormalMessageTypes");
                if (normalTypes != null) {
                    int[] types = new int[normalTypes.length()];
                    for (int i = 0; i < normalTypes.length(); i++) {
                        types[i] = normalTypes.getInt(i);
                    }
                    chatSetting.setGroupNormalMessageTypes(types);
                }
                if (msgObj.has("normal_group_chat_tip")) {
                    chatSetting.setNormalGroupChatTip(msgObj.getInt("normal_group_chat_tip"));
                }
                //显示翻译按钮的类型
                normalTypes = msgObj.optJSONArray("show_translate_button_post_arry");
                // Fills the array returned by getTranslateMessageTypes. The JSON key must be
                // spelled exactly show_translate_button_post_arry.
                if (normalTypes != null) {
                    int[] types = new int[normalTypes.length()];
                    for (int i = 0; i < normalTypes.length(); i++) {
                        types[i] = normalTypes.getInt(i);
                    }
                    chatSetting.setTranslateMessageTypes(types);
                }
                //点击消息后等待游戏回调的时长
                if (msgObj.has("click_message_wait_game_callback")) {
                    // Because of the has check, the fallback of 5 applies only when the key exists
                    // but is not numeric. An absent key leaves the field default, which is also 5.
                    int messageWaitGameTime = msgObj.optInt("click_message_wait_game_callback",5);
                    chatSetting.setMessageWaitGameTime(messageWaitGameTime);
                }

                //骑士团普通聊天类型
                systemTypes = msgObj.optJSONArray("knightTeamMessageTypes");
                // Reuses the systemTypes variable, but the result goes to knightTeamMessageTypes;
                // this is the last read inside messageShow.
                if (systemTypes != null) {
                    int[] types = new int[systemTypes.length()];
                    for (int i = 0; i < systemTypes.length(); i++) {
                        types[i] = systemTypes.getInt(i);
                    }
                    chatSetting.setKnightTeamMessageTypes(types);
                }

            }
            //录音相关的配置
            if (configJson.has("audioMessage")) {
                JSONObject audioJson = configJson.getJSONObject("audioMessage");
                // optInt falls back to 10 and 60 when a key is missing or not numeric, so once
                // getJSONObject succeeds this section cannot throw.
                chatSetting.setVoiceCountDown(audioJson.optInt("countdownSeconds", 10));
                chatSetting.setVoiceMaxDuration(audioJson.optInt("maxSeconds", 60));
            }

            if (configJson.has("launch_group_chat")) {
                JSONObject groupJson = configJson.getJSONObject("launch_group_chat");
                if (groupJson.has("channelTypeArray")) {
                    // optJSONArray returns null when the value is not an array, so a wrong type
                    // leaves launchGroupChannelTypes empty instead of aborting parsing. A
                    // non-integer element still throws in getInt.
                    JSONArray channelTypeArray = groupJson.optJSONArray("channelTypeArray");
                    if(channelTypeArray!=null){
                        int[] types = new int[channelTypeArray.length()];
                        for (int i = 0; i < channelTypeArray.length(); i++) {
                            types[i] = channelTypeArray.getInt(i);
                        }
                        chatSetting.setLaunchGroupChannelTypes(types);
                    }
                }
            }
            if (configJson.has("normalMessageTypes")) {
                JSONObject normalInfoJson = configJson.getJSONObject("normalMessageTypes");
                // Each key is a channel-type string and each value must be a JSON array; any other
                // value fails the cast with ClassCastException, which the outer catch also
                // handles. For example, {"1":[0,2]} stores {0, 2} under "1".
                Iterator iterator = normalInfoJson.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    JSONArray normalJsonArray = (JSONArray) normalInfoJson.get(key);
                    int[] types = new int[normalJsonArray.length()];
                    for (int i = 0; i < normalJsonArray.length(); i++) {
                        types[i] = normalJsonArray.getInt(i);
                    }
                    chatSetting.setNormalMessageTypesByChannelType(key, types);
                }
            }
            if (configJson.has("systemMessageTypes")) {
                JSONObject systemMessageInfoJson = configJson.getJSONObject("systemMessageTypes");
                // Same shape as normalMessageTypes, but the results go to the map read by
                // getSystemMessageTypesByChannelType.
                Iterator iterator = systemMessageInfoJson.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    JSONArray normalJsonArray = (JSONArray) systemMessageInfoJson.get(key);
                    int[] types = new int[normalJsonArray.length()];
                    for (int i = 0; i < normalJsonArray.length(); i++) {
                        types[i] = normalJsonArray.getInt(i);
                    }
                    chatSetting.setSystemMessageTypesByChannelType(key, types);
                }
            }
            if (configJson.has("enableSendAudio")) {
                JSONObject enableSendAudioJson = configJson.getJSONObject("enableSendAudio");
                Iterator iterator = enableSendAudioJson.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    // getInt throws for a non-numeric value, which ends parsing at this channel
                    // while keeping the channels already stored.
                    Integer isEnable = enableSendAudioJson.getInt(key);
                    chatSetting.setEnableSendAudio(key, isEnable);
                }
            }
            if(configJson.has("show_knight_icon")){
                JSONObject enableShowKnight = configJson.getJSONObject("show_knight_icon");
                if(enableShowKnight.has("channel_type_array")){
                    // Each entry is turned into a map key with optInt(i, -1), so [2, 5] marks "2"
                    // and "5" with 1, and a non-numeric entry is stored under "-1" instead of
                    // aborting.
                    JSONArray enableShowKnightJson = enableShowKnight.optJSONArray("channel_type_array");
                    if(enableShowKnightJson!=null){
                        int[] types = new int[enableShowKnightJson.length()];
                        for (int i = 0; i < enableShowKnightJson.length(); i++) {
                            types[i] = enableShowKnightJson.optInt(i,-1);
                            chatSetting.setKnightIconShowMap(Integer.toString(enableShowKnightJson.optInt(i,-1)),1);
                        }
                    }
                }
            }
            if(configJson.has("banAuthority")){
                JSONObject banAuthorityJson = configJson.getJSONObject("banAuthority");
                // Only gmTypes inside banAuthority is read; getJSONArray throws if gmTypes is
                // present but is not an array.
                if(banAuthorityJson.has("gmTypes")){
                    JSONArray gmTypesJson = banAuthorityJson.getJSONArray("gmTypes");
                    if(gmTypesJson!=null){
                        int[] types = new int[gmTypesJson.length()];
                        for (int i = 0; i < gmTypesJson.length(); i++) {
                            types[i] = gmTypesJson.getInt(i);
                        }
                        chatSetting.setBanAuthority(types);
                    }
                }
            }
            if(configJson.has("deleteOldChatData")){
                JSONObject deleteOldChatData = configJson.getJSONObject("deleteOldChatData");
                // optInt defaults both counts to 0 when a key is missing or not numeric.
                int triggerCount = deleteOldChatData.optInt("triggerCount",0);
                int keepCount = deleteOldChatData.optInt("keepCount",0);
                chatSetting.setDeleteOldChatDataTeleteOldChatDataTriggerCount(triggerCount);
                chatSetting.setDeleteOldChatDataKeepCount(keepCount);

            }

        } catch (Exception e) {
            // Logs and swallows the failure, so callers always receive a non-null ChatSetting.
            SDKLog.e(TAG, "parse error", e);
        }

        return chatSetting;
    }


}
