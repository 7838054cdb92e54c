/*
 * Decides which chat messages are hidden and when the chat conduct notice is shown. Hiding depends
 * on server switches and on the language and channel-type maps installed through initMaskWord: a
 * message is hidden when its language is missing from the whitelist in a listed channel type. The
 * same whitelist is turned into a SQL filter for stored messages. The notice follows sFrequency
 * from setDialogConfig, with per-process flags and a saved timestamp recording past displays. All
 * state is static and shared by every caller.
 */
package com.dalrolio.chatservice.maskword;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.dalrolio.chatservice.chatui.dialog.CustomDialog;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 屏蔽词
 */
public class MaskWordManager {
    private static final String TAG = "MaskWordManager";

    private static final int EVERY_IN_GAME = -1;
    private static final int EVERY_DAY = 1;
    private static final int EVERY_IN_CHAT = 2;
    private static final int NOT_TIP = 100;

    private static final String MASK_WORD_FILE = "mask_word_file";
    private static final String PREVIOUS_SHOW_TIME = "previous_show_time";

    /**
     * Whitelisted languages; only the keys are read. A ConcurrentHashMap rejects null keys and
     * values, so initMaskWord throws if the incoming maps contain them.
     */
    private static final Map<String, String> sMaskWordLanguages = new ConcurrentHashMap<>();
    /**
     * Channel types subject to the language whitelist; only key presence matters.
     */
    private static final Map<Integer, Integer> sMaskWordChannelTypes = new ConcurrentHashMap<>();
    private static String sEnterChatViewTip;//显示对话框的提示
    private static int sFrequency = EVERY_IN_GAME;//显示对话框的频率，每天一次，每次游戏一次，每次进群一次，永不提示
    private static boolean sDialogShowInGame;//游戏内只弹一次
    private static boolean sDialogShowInChat;//进群是否首次弹出

    /**
     * Replaces, rather than merges, both lookup tables; a null argument makes putAll throw.
     */
    public static void initMaskWord(Map<String, String> maskWordLanguages, Map<Integer, Integer> maskWordChannelTypes) {
        sMaskWordLanguages.clear();
        sMaskWordLanguages.putAll(maskWordLanguages);
        sMaskWordChannelTypes.clear();
        sMaskWordChannelTypes.putAll(maskWordChannelTypes);
    }

    /**
     * True only when the whitelist switch is on and the message is another user's. It must also
     * have post 0 or be a horn message, and sit in a listed channel type; the language test then
     * decides.
     */
    public static boolean isMaskWord(MsgItem msgItem) {
        boolean isMasked = false;
        if (isEnable() && msgItem != null && !msgItem.isSelfMsg) {
            if (msgItem.post == 0 || msgItem.isHornMessage()) {
                if (isChannelFile(msgItem)) {
                    isMasked = isMaskWord(msgItem.originalLang);
                }
            }
        }
        return isMasked;
    }

    /**
     * True when the switch is on and the language is empty or absent from the whitelist. For
     * example, with whitelist {en, zh}, "fr" and "" give true and "en" gives false. With the
     * switch off it always returns false.
     */
    public static boolean isMaskWord(String originalLanguage) {
        boolean isMasked = false;
        if (isEnable()) {
            if (TextUtils.isEmpty(originalLanguage) || !sMaskWordLanguages.containsKey(originalLanguage)) {
                isMasked = true;
            }
        }
        return isMasked;

    }

    /**
     * Takes the channel type from the message, falling back to its chatChannel when the message's
     * own value is negative. A result of -1 (no channel) is never looked up and counts as not
     * listed.
     */
    private static boolean isChannelFile(MsgItem msgItem) {
        boolean isMasked = false;
        if(msgItem != null) {
            int channelType;
            if (msgItem.channelType < 0) {
                channelType = msgItem.chatChannel == null ? -1 : msgItem.chatChannel.channelType;
            } else {
                channelType = msgItem.channelType;
            }
            if (channelType >= 0) {
                isMasked = sMaskWordChannelTypes.containsKey(channelType);
            }
        }

        return isMasked;
    }


    /**
     * Independent of the language whitelist: with its own switch on, another user's post-0 or horn
     * message in channel types 0, 7 or 11 is hidden whatever its language.
     */
    public static boolean isCountryFilter(MsgItem msgItem) {
        boolean isMasked = false;
        if (isCountryFileEnable() && msgItem != null && !msgItem.isSelfMsg()) {
            if (msgItem.channelType == 0 || msgItem.channelType == 7 || msgItem.channelType == 11) {
                if (msgItem.isHornMessage() || msgItem.post == 0) {
                    isMasked = true;
                }
            }
        }
        return isMasked;
    }

    /**
     * Prefixes the clause with WHERE, or returns an empty string when filtering is off.
     */
    public static String getLanguageFilterWhereSql() {
        String filterSql = getLanguageFilterSql();
        filterSql = TextUtils.isEmpty(filterSql) ? "" : " WHERE " + filterSql;
        return filterSql;
    }


    /**
     * Returns "" when the switch is off; otherwise it keeps rows with a nonzero Type or a
     * whitelisted OriginalLanguage. For example, whitelist {en, zh} yields "Type != 0  OR
     * OriginalLanguage = 'en' OR OriginalLanguage = 'zh'", in the map's key order.
     */
    public static String getLanguageFilterSql() {
        String filterSql = "";
        if (!isEnable()) {
            return filterSql;
        } else {
            Set<String> languages = sMaskWordLanguages.keySet();
            List<String> languageList = new ArrayList(languages.size());
            for (String lang : languages) {
                if (!TextUtils.isEmpty(lang)) {
                    languageList.add(lang);
                }
            }

            StringBuffer sb = new StringBuffer();
            sb.append("Type").append(" != 0 ").append(" OR ");
            if (!languageList.isEmpty()) {
                for (int i = 0; i < languageList.size(); i++) {
                    // 转义单引号,避免语言值破坏 SQL
                    sb.append("OriginalLanguage").append(" = '").append(languageList.get(i).replace("'", "''")).
                            append("'");
                    if (i != languageList.size() - 1) {
                        sb.append(" OR ");
                    }
                }
            } else {
                // With no non-empty whitelist entry, only rows whose OriginalLanguage is not the
                // empty string pass.
                sb.append("OriginalLanguage").append(" != '' ");
            }
            // The OR terms are not parenthesized, so a caller joining this clause with AND must
            // wrap it to keep the intended grouping.
            filterSql = sb.toString();

        }

        return filterSql;
    }

    /**
     * 是否开启语言白名单的开关
     *
     * @return
     */
    private static boolean isEnable() {
        return SwitchManager.isEnable("ecg_chat_language_white_list");
    }

    private static boolean isCountryFileEnable() {
        return SwitchManager.isEnable("ecg_chat_country_hide_other_send");
    }

    /**
     * 是否显示普通群
     *
     * @return
     */
    public static boolean isShowGroupEnable() {
        return SwitchManager.isEnable("ecg_chat_show_normal_group");
    }

    /**
     * True when the normal-group switch is on, or for any existing channel whose type is not 3; a
     * null channel depends on the switch alone.
     */
    public static boolean isShowGroupEnable(ChatChannel chatChannel) {
        return isShowGroupEnable() || (chatChannel != null && chatChannel.channelType != 3);
    }

    /**
     * frequency is matched against EVERY_DAY, EVERY_IN_CHAT and NOT_TIP. Any other value,
     * including the default EVERY_IN_GAME, means once per process.
     */
    public static void setDialogConfig(String enterChatViewTip, int frequency) {
        SDKLog.d(TAG, "setDialogConfig enterChatViewTip:" + (enterChatViewTip == null ? "" : enterChatViewTip) + ", frequency:" + frequency);
        sEnterChatViewTip = enterChatViewTip;
        sFrequency = frequency;
    }

    /**
     * Arms the once-per-chat mode: the next showDialog may display, and a display clears the flag.
     */
    public static void enterChatForGame() {
        sDialogShowInChat = true;
    }

    /**
     * Returns silently for a null or finishing activity, or when the frequency rule forbids
     * display. Otherwise it shows a non-cancelable dialog with a single confirm button and records
     * the display.
     */
    public static void showDialog(Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (!isDialogShowEnable(activity)) {
                SDKLog.d(TAG, "Dialog is disable.");
                return;
            }

            CustomDialog dialog = new CustomDialog(activity);
            dialog.setCancelable(false);
            dialog.show();
            // An unset tip falls back to a fixed language key.
            String content = LanguageManager.getLangByKey(TextUtils.isEmpty(sEnterChatViewTip) ? "9711402" : sEnterChatViewTip);
            // If the lookup yields the loading placeholder text, a built-in notice is shown
            // instead.
            if (content.equals("加载中...")) {
                content = "请您不要在游戏内聊天时出现恶意辱骂他人；宣扬淫秽、低俗、赌博、暴力或教唆犯罪；危害国家统一、煽动民族仇恨、民族歧视；危害国家安全或其他领主等不文明行为。";
            }
            dialog.setTitle(null, content);
            dialog.setLeftButton(false);
            dialog.setRightButton(LanguageManager.getLangByKey("confirm"), true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKLog.d(TAG, "right click");
                }
            });
            // Recorded only after the dialog was built and shown without throwing, so a failure
            // leaves the frequency state unchanged.
            onDialogShow(activity);
        } catch (Exception e) {
            SDKLog.e(TAG, "showDialog err:", e);
        } catch (Throwable ex) {
            SDKLog.e(TAG, "showDialog throwable");
        }
    }

    private static boolean isDialogShowEnable(Context context) {
        if (sFrequency == EVERY_DAY) {
            return isShowDialogEveryDay(context);
        } else if (sFrequency == EVERY_IN_CHAT) {
            return isShowDialogInChat();
        } else if (sFrequency == NOT_TIP) {
            return false;
        }
        return isShowDialogInGame();
    }

    /**
     * Marks the dialog as shown for this process, consumes the chat flag, and persists the time
     * for the daily mode.
     */
    private static void onDialogShow(Activity context) {
        sDialogShowInGame = true;
        sDialogShowInChat = false;
        saveDialogShowTime(context);
    }

    /**
     * 游戏内只弹一次
     *
     * @return
     */
    private static boolean isShowDialogInGame() {
        return !sDialogShowInGame;
    }

    /**
     * @return 进入群只弹一次
     */
    private static boolean isShowDialogInChat() {
        return sDialogShowInChat;
    }

    /**
     * @return 每天弹一次
     */
    private static boolean isShowDialogEveryDay(Context context) {
        // Reads the value written by saveDialogShowTime from the preference file named by
        // MASK_WORD_FILE; -1 is used when nothing has been saved.
        long previousTime = context.getSharedPreferences("mask_word_file", Context.MODE_PRIVATE).getLong(PREVIOUS_SHOW_TIME, -1);
        long currentTime = TimeManager.getInstance().getCurrentTime();
        return !TimeHelper.isSameDay(previousTime, currentTime);
    }

    /**
     * 保存弹窗已弹出时间,目前只存今天
     */
    private static void saveDialogShowTime(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("mask_word_file", Context.MODE_PRIVATE);
            // Outside the daily mode -1 is stored, so a later switch to EVERY_DAY compares against
            // -1 rather than an earlier display time.
            long currentTime = -1;
            if (sFrequency == EVERY_DAY) {
                currentTime = TimeManager.getInstance().getCurrentTime();
            }
            sp.edit().putLong("previous_show_time", currentTime).apply();
        }
    }

    /**
     * The current user's own head is always supported, and other users' heads depend on a switch;
     * a null user or empty uid gives false.
     */
    public static boolean isSupportCustomHead(UserInfo userInfo) {
        boolean isSupport = false;
        if(userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            String uid = UserManager.getInstance().getCurrentUserId();
            if (!TextUtils.isEmpty(uid) && uid.equals(userInfo.uid)) {
                isSupport = true;
            } else {
                isSupport = SwitchManager.isEnable("ecg_show_custom_head_pic");
            }
        }
        return isSupport;
    }
}
