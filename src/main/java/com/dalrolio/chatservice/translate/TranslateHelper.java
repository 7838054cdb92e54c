/*
 * Decides which chat messages may be translated, either on request or automatically, and packs
 * their original text into MultiTranslateEntry requests aimed at the game language for
 * TranslateManager. Results are matched back to messages by original text, and changed messages
 * can be written to SQLite in one transaction on DBManager's executor. Two different ConfigManager
 * classes are read: the imported config one for translate settings, and the fully qualified model
 * one for gameLang and the game-level switch. A separate entry point translates free text on the
 * main looper and reports back through JNI, and a nested MD5 helper builds hex digests.
 */
package com.dalrolio.chatservice.translate;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.AutoTranslateConfig;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateHelper {

    private final static String TAG = "TranslateHelper";
    /**
     * Process-wide flag written only by setInChat; it counts only while the chat auto-translate
     * switch is not disabled.
     */
    private static boolean sInChat = false;

    public static void setInChat(boolean inChat) {
        sInChat = inChat;
    }

    /**
     * Returns false whenever the switch is disabled, whatever sInChat holds.
     */
    public static boolean isInChatTranslate() {
        if (SwitchManager.isDisable("ecg_chat_auto_translate")) {
            return false;
        }
        return sInChat;
    }

    /**
     * Entry point for one message. A null or ineligible item, including the user's own messages,
     * gets onTranslateError(null) at once. The channel ID falls back to "" when the item has no
     * chatChannel. Exceptions are logged and the listener is not called.
     */
    public static void translate(final MsgItem item, final Translate.Listener listener) {
        try {
            if (item != null && isTranslateEnable(item)) {
                int type = item.channelType;
                String channelID = "";
                if (item.chatChannel != null) {
                    channelID = item.chatChannel.channelID;
                }
                translate(type, channelID, item, listener);
            } else if (listener != null) {
                listener.onTranslateError(null);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "translate err:", e);
        }
    }

    /**
     * wrapTranslate returns null when the message is ineligible or already translated, and that
     * case is reported as an error. The anonymous listener adapts the multi-text callback to the
     * single Translate.Listener, always passing null as the entry.
     */
    public static void translate(final int type, final String channelId, final MsgItem item, final Translate.Listener listener) {
        try {
            final MultiTranslateEntry entry = wrapTranslate(type, channelId, item);
            if (entry == null) {
                if (listener != null) {
                    listener.onTranslateError(null);
                }
            } else {
                TranslateManager.getInstance().translate(entry, new MultiTranslate.Listener() {
                    @Override
                    public void onTranslateComplete(MultiTranslateEntry entry, MultiTranslateResult result) {
                        // trans is null when no returned row matched the message's original text,
                        // yet the listener still gets onTranslateComplete with that null.
                        TranslateResult trans = onHandlerTranslateResult(item, entry, result);
                        if (listener != null) {
                            listener.onTranslateComplete(null, trans);
                        }
                    }

                    @Override
                    public void onTranslateError(MultiTranslateEntry entry) {
                        if (listener != null) {
                            listener.onTranslateError(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "translate err:", e);
        }
    }

    /**
     * The map holds only msg, keyed by its original text, so the first row with non-empty texts
     * whose original equals that key is applied and the loop stops. Rows for other texts are
     * skipped. Persistence sits in finally, so anything already added to needUpdateList is still
     * written after an exception.
     */
    private static TranslateResult onHandlerTranslateResult(final MsgItem msg, MultiTranslateEntry entry, MultiTranslateResult result) {
        List<MsgItem> needUpdateList = new ArrayList<MsgItem>();
        TranslateResult ret = null;
        try {
            if (result != null && result.getData() != null) {
                Map<String, MsgItem> maps = new HashMap<String, MsgItem>();
                String original = msg.getOriginal();
                if (!TextUtils.isEmpty(original)) {
                    maps.put(original, msg);
                }
                for (TranslateData d : result.getData()) {
                    if (!TextUtils.isEmpty(d.getTranslateText())
                            && !TextUtils.isEmpty(d.getOriginalText())) {
                        MsgItem item = maps.get(d.getOriginalText());
                        if (item == null) {
                            continue;
                        }
                        // setTranslate reports whether the message changed, and only a changed
                        // message is queued for the database write.
                        boolean change = msg.setTranslate(d.getOriginalLang(), result.getTargetLang(), d.getTranslateText());
                        if (change) {
                            needUpdateList.add(msg);
                        }
                        ret = new TranslateResult(d.getOriginalLang(), result.getTargetLang(), d.getTranslateText());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onHandlerTranslateResult err:", e);
        } finally {
            // The write runs only while this switch reports disabled. Otherwise the translation
            // stays on the in-memory MsgItem alone.
            if (SwitchManager.isDisable("ecg_message_update_op_disable_android")) {
                updateMessageTranslate(needUpdateList);
            }
        }
        return ret;
    }

    /**
     * Filters the history for eligible, untranslated messages, sorts them oldest first and keeps
     * the newest getHistoryCount of them. Example: 10 eligible messages and a count of 3 give
     * offset 7, and subList(7, 10) sends the three most recent.
     */
    public static void autoTranslateHistory(int type, String channelID, MsgItem[] list) {
        try {
            if (isSupportAutoTranslate(type)) {
                AutoTranslateConfig config = ConfigManager.getInstance().getAutoTranslateConfig();
                if (config == null) {
                    return;
                }
                List<MsgItem> needTraList = wrapAutoTranslate(list);

                if (needTraList == null || needTraList.isEmpty()) {
                    return;
                }

                // Nulls sort first, then ascending createTime, so the tail of the list always
                // holds the newest messages.
                Collections.sort(needTraList, new Comparator<MsgItem>() {
                    @Override
                    public int compare(MsgItem lhs, MsgItem rhs) {
                        if (lhs == null) {
                            return rhs == null ? 0 : -1;
                        }
                        if (rhs == null) {
                            return 1;
                        }
                        if (lhs.createTime > rhs.createTime) {
                            return 1;
                        } else if (lhs.createTime != rhs.createTime) {
                            return -1;
                        }
                        return 0;
                    }
                });

                // With a count of 0 and a non-empty list, offset equals the size, the sublist is
                // empty, and the list overload finds nothing to send.
                int count = config.getHistoryCount();
                if (needTraList.size() <= count) {
                    autoTranslate(type, channelID, needTraList);
                } else {
                    int offset = needTraList.size() - count;
                    autoTranslate(type, channelID, needTraList.subList(offset, needTraList.size()));
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "translateHistory err:", e);
        }
    }

    /**
     * Array form: a null array returns at once. Otherwise it filters the array with
     * wrapAutoTranslate and hands the survivors to the list overload, which also checks channel
     * support.
     */
    public static void autoTranslate(final int type, final String channelId, MsgItem[] list) {
        if (list == null) {
            return;
        }
        try {
            List<MsgItem> needTraList = wrapAutoTranslate(list);
            autoTranslate(type, channelId, needTraList);
        } catch (Exception e) {
            SDKLog.e(TAG, "translate err:", e);
        }
    }

    /**
     * Each batch is sent as its own request, but every callback gets the whole list, so results
     * are matched by text against all messages. Failed batches are ignored, and channel types
     * without support are only logged.
     */
    public static void autoTranslate(final int type, final String channelId, final List<MsgItem> list) {
        try {
            if (isSupportAutoTranslate(type)) {
                List<MultiTranslateEntry> entryList = wrapAutoTranslate(type, channelId, list);
                if (entryList != null && !entryList.isEmpty()) {
                    for (MultiTranslateEntry entry : entryList) {
                        TranslateManager.getInstance().translate(entry, new MultiTranslate.Listener() {
                            @Override
                            public void onTranslateComplete(MultiTranslateEntry entry, MultiTranslateResult result) {
                                onHandlerAutoTranslateResult(list, entry, result);
                            }

                            @Override
                            public void onTranslateError(MultiTranslateEntry entry) {

                            }
                        });
                    }
                }
            } else {
                SDKLog.d(TAG, "translate is not support multi");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "translate err:", e);
        }
    }

    /**
     * Builds a map from original text to message. If two messages share the same original, the
     * later one replaces the earlier, so only the last gets the translation. Rows with an empty
     * original or translated text, or an unknown original, are skipped.
     */
    private static void onHandlerAutoTranslateResult(List<MsgItem> msgList, MultiTranslateEntry entry, MultiTranslateResult result) {
        try {
            if (result != null && result.getData() != null) {
                Map<String, MsgItem> maps = new HashMap<String, MsgItem>();
                for (MsgItem item : msgList) {
                    String original = item.getOriginal();
                    if (!TextUtils.isEmpty(original)) {
                        maps.put(original, item);
                    }
                }
                List<MsgItem> needUpdateList = new ArrayList<MsgItem>();
                for (TranslateData d : result.getData()) {
                    if (!TextUtils.isEmpty(d.getTranslateText())
                            && !TextUtils.isEmpty(d.getOriginalText())) {
                        MsgItem item = maps.get(d.getOriginalText());
                        if (item == null) {
                            continue;
                        }
                        boolean change = item.setTranslate(d.getOriginalLang(), result.getTargetLang(), d.getTranslateText());
                        if (change) {
                            needUpdateList.add(item);
                        }
                    }
                }
                // Writes only the messages whose translation changed, and only while this switch
                // reports disabled.
                if (SwitchManager.isDisable("ecg_message_update_op_disable_android")) {
                    updateMessageTranslate(needUpdateList);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onHandlerAutoTranslateResult err:", e);
        }
    }

    /**
     * Null or empty lists queue no work. Otherwise the write moves off the calling thread onto
     * DBManager's executor.
     */
    private static void updateMessageTranslate(final List<MsgItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        DBManager.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                updateMessageTranslateAync(list);
            }
        });
    }

    /**
     * All updates share one transaction. An exception anywhere skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch. Items without a chatChannel are skipped because
     * their table name comes from the channel, and failures from endTransaction itself are
     * swallowed.
     */
    private static void updateMessageTranslateAync(List<MsgItem> list) {
        SQLiteDatabase db = null;
        try {
            db = DBManager.getInstance().getSQLiteDatabase();
            db.beginTransaction();

            for (MsgItem item : list) {
                if (item != null && item.chatChannel != null) {
                    DBManager.getInstance().updateMessage(item, item.chatChannel.getChatTable());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SDKLog.e(TAG, "updateTranslateAync:", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns 0 when no auto-translate config is loaded.
     */
    public static int getMaxChatTranslateCount() {
        AutoTranslateConfig config = ConfigManager.getInstance().getAutoTranslateConfig();
        if (config == null) {
            return 0;
        }

        return config.getChatViewCount();
    }

    /**
     * True only when the game setting allows auto-translate, a config exists, its chat view count
     * is positive and its channel type array holds this type. A null array or any failed check
     * gives false.
     */
    public static boolean isSupportAutoTranslate(int type) {
        if (isGameSupportAutoTranslate()) {
            AutoTranslateConfig config = ConfigManager.getInstance().getAutoTranslateConfig();
            if (config != null) {
                int maxCount = config.getChatViewCount();
                if (maxCount > 0) {
                    int[] channelTypeArray = config.getChannelTypeArray();
                    if (channelTypeArray != null) {
                        for (int channelType : channelTypeArray) {
                            if (channelType == type) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * A message counts as translated when it is not the user's own, has a non-empty translateMsg
     * not starting with the "{\"code\":{" prefix, and its translatedLang matches gameLang under
     * isSameLang. A translation into some other language therefore counts as untranslated and can
     * be requested again.
     */
    public static boolean hasTranslated(MsgItem item) {
        if (item == null || item.isSelfMsg()) {
            return false;
        }
        if (!TextUtils.isEmpty(item.translateMsg)
                && !item.translateMsg.startsWith("{\"code\":{")) {
            String gameLang = ConfigManager.getInstance().gameLang;
            if (isSameLang(gameLang, item.translatedLang)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first post entry that matches decides: either it equals item.post, or it is 0 and the
     * item is alliance-wide. The message then needs an original language outside the disabled list
     * and text that passes isValidTranslationFormat. A null config or post array gives false.
     */
    public static boolean isAutoTranslateEnable(MsgItem item) {
        if (item == null || item.isSelfMsg()) {
            return false;
        }
        AutoTranslateConfig config = ConfigManager.getInstance().getAutoTranslateConfig();
        if (config != null) {
            int[] array = config.getPostArray();
            if (array != null) {
                for (int post : array) {
                    if (post == item.post || (post == 0 && item.isAllianceAll())) {
                        if (isGameSupportAutoTranslateLang(item.originalLang)) {
                            return isValidTranslationFormat(item.getOriginal());
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rejects empty, digits-only and emoji-only text. For example "2024" is rejected while "gg 2"
     * passes.
     */
    public static boolean isValidTranslationFormat(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return !TextUtils.isDigitsOnly(text) && !EmojiManager.isOnlyEmojis(text);
    }

    /**
     * Unlike the auto check, a missing ChatSetting or type list lets every non-self message
     * through, even one with empty text. With a list present, a type with no match gives false.
     */
    public static boolean isTranslateEnable(MsgItem item) {
        if (item == null || item.isSelfMsg()) {
            return false;
        }
        ChatSetting setting = ConfigManager.getInstance().getChatSetting();
        if (setting != null && setting.getTranslateMessageTypes() != null) {
            for (int type : setting.getTranslateMessageTypes()) {
                // && binds tighter than ||, so this reads type == post, or type 0 with an
                // alliance-wide message.
                if (type == item.post || type == 0 && item.isAllianceAll()) {
                    return isValidTranslationFormat(item.getOriginal());
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Builds a one-text entry, or an empty one when the original is empty, targeting gameLang. The
     * last argument is false here, while the automatic batches pass true.
     */
    private static MultiTranslateEntry wrapTranslate(int type, String channelId, MsgItem msg) {
        if (msg == null || !isTranslateEnable(msg) || hasTranslated(msg)) {
            return null;
        }

        List<String> list = new ArrayList<String>();
        String original = msg.getOriginal();
        if (!TextUtils.isEmpty(original)) {
            list.add(original);
        }
        MultiTranslateEntry entry = new MultiTranslateEntry(type, channelId, list,
                ConfigManager.getInstance().gameLang, false);
        return entry;
    }

    /**
     * A null array gives an empty list. Order is kept, and nulls drop out because
     * isAutoTranslateEnable rejects them.
     */
    private static List<MsgItem> wrapAutoTranslate(MsgItem[] list) {
        List<MsgItem> wrapList;
        if (list == null) {
            wrapList = new ArrayList<MsgItem>();
        } else {
            wrapList = new ArrayList<MsgItem>(list.length);

            for (MsgItem msg : list) {
                if (isAutoTranslateEnable(msg) && !hasTranslated(msg)) {
                    wrapList.add(msg);
                }
            }
        }

        return wrapList;
    }

    /**
     * Splits the list into size / maxCount + 1 batches of up to maxCount texts, skipping positions
     * past the end and empty originals. Example: 7 messages with a max of 3 give 3 batches:
     * positions 0 to 2, 3 to 5, and 6 alone.
     */
    private static List<MultiTranslateEntry> wrapAutoTranslate(int type, String channelId, List<MsgItem> list) {
        int size = list == null ? 0 : list.size();
        if (size == 0) {
            return null;
        } else {
            int maxCount = getMaxTranslateCount();
            int requestSize = size / maxCount + 1;
            List<MultiTranslateEntry> entryList = new ArrayList<MultiTranslateEntry>(requestSize);
            for (int i = 0; i < requestSize; i++) {
                List<String> entry = new ArrayList<String>(maxCount);
                for (int j = 0; j < maxCount; j++) {
                    int position = i * maxCount + j;
                    if (position < list.size()) {
                        MsgItem msg = list.get(position);
                        String original = msg.getOriginal();
                        if (!TextUtils.isEmpty(original)) {
                            entry.add(original);
                        }
                    }
                }
                MultiTranslateEntry e = new MultiTranslateEntry(type, channelId, entry,
                        ConfigManager.getInstance().gameLang, true);
                entryList.add(e);
            }
            return entryList;
        }
    }

    /**
     * Returns 0 when no auto-translate config is loaded.
     */
    private static int getMaxTranslateCount() {
        AutoTranslateConfig config = ConfigManager.getInstance().getAutoTranslateConfig();
        if (config == null) {
            return 0;
        }

        return config.getMaxRequestCount();
    }

    /**
     * Reads a static flag on the model ConfigManager, not the config ConfigManager used elsewhere
     * here.
     */
    private static boolean isGameSupportAutoTranslate() {
        return ConfigManager.autoTranlateEnableBySetting;
    }

    /**
     * The disabled list is split on "|". It returns false only when the language matches an entry
     * under isSameLang. An empty language, an empty list or an exception all give true. Example:
     * with "ru|zh-CN", "zh_CN" is blocked.
     */
    private static boolean isGameSupportAutoTranslateLang(String lang) {
        try {
            if (!TextUtils.isEmpty(lang)) {
                String disableLang = TranslateManager.getInstance().getDisableLang();
                if (!TextUtils.isEmpty(disableLang)) {
                    String games[] = disableLang.split("\\|");
                    if (games == null) {
                        return true;
                    }

                    for (String l : games) {
                        if (isSameLang(lang, l)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isGameSupportAutoTranslateLang err:", e);
        }
        return true;
    }

    /**
     * Free-text translation posted to the main looper. The switch chooses between the multi-text
     * path and the single TranslateEntry path, and both report through notifyTranslateResult.
     * Errors send no notification.
     */
    public static void translate(final String reqId, final String message, final String targetLang) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SwitchManager.isEnable("ecg_chat_translate_url_update_android")) {
                    List<String> list = new ArrayList<String>();
                    list.add(message);
                    MultiTranslateEntry entry = new MultiTranslateEntry(0, "0", list, targetLang, false);
                    TranslateManager.getInstance().translate(entry, new MultiTranslate.Listener() {
                        @Override
                        public void onTranslateComplete(MultiTranslateEntry entry, MultiTranslateResult result) {
                            if (result != null) {
                                List<TranslateData> list = result.getData();
                                for (TranslateData data : list) {
                                    // Every returned row whose original equals the message sends
                                    // its own notification, so reqId can be reported more than
                                    // once.
                                    if (data != null && data.getOriginalText() != null && data.getOriginalText().equals(message)) {
                                        notifyTranslateResult(reqId, message, data.getOriginalLang(), data.getTranslateText(), result.getTargetLang());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onTranslateError(MultiTranslateEntry entry) {

                        }
                    });
                } else {
                    // The source language is left empty, and the original language reported comes
                    // from the result.
                    TranslateEntry entry = new TranslateEntry(message, "", targetLang);
                    TranslateManager.getInstance().translate(entry, new Translate.Listener() {
                        @Override
                        public void onTranslateComplete(TranslateEntry entry, TranslateResult result) {
                            notifyTranslateResult(reqId, entry.getMessage(), result.getOriginalLang(), result.getMessage(), result.getTargetLang());
                        }

                        @Override
                        public void onTranslateError(TranslateEntry entry) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Returns false when gameLang is empty or reading it throws.
     */
    public static boolean isSameGameLang(String lang) {
        try {
            String gameLang = ConfigManager.getInstance().gameLang;
            if (!TextUtils.isEmpty(gameLang)) {
                return isSameLang(lang, gameLang);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Matches ignoring case, then falls back to the Chinese alias groups. Example: "zh_cn" and
     * "zh-Hans" match through isZhCN, while "zh-CN" and "zh-TW" do not. An empty value on either
     * side gives false.
     */
    public static boolean isSameLang(String srcLang, String dstLang) {
        if (!TextUtils.isEmpty(srcLang) && !TextUtils.isEmpty(dstLang)) {
            return srcLang.equalsIgnoreCase(dstLang) || isSameZhLang(srcLang, dstLang);
        }
        return false;
    }

    /**
     * Both codes must fall in the same group: simplified with simplified, or traditional with
     * traditional.
     */
    private static boolean isSameZhLang(String srcLang, String dstLang) {
        if (!TextUtils.isEmpty(srcLang) && !TextUtils.isEmpty(dstLang)) {
            if (isZhCN(srcLang) && isZhCN(dstLang)) {
                return true;
            }
            if (isZhTW(srcLang) && isZhTW(dstLang)) {
                return true;

            }
        }
        return false;
    }

    /**
     * Simplified Chinese spellings, compared ignoring case.
     */
    private static boolean isZhCN(String lang) {
        return !TextUtils.isEmpty(lang) && ("zh-CN".equalsIgnoreCase(lang) || "zh_CN".equalsIgnoreCase(lang)
                || "zh-Hans".equalsIgnoreCase(lang) || "zh-CHS".equalsIgnoreCase(lang));
    }

    /**
     * Traditional Chinese spellings, compared ignoring case.
     */
    private static boolean isZhTW(String lang) {
        return !TextUtils.isEmpty(lang) && ("zh-TW".equalsIgnoreCase(lang) || "zh_TW".equalsIgnoreCase(lang)
                || "zh-Hant".equalsIgnoreCase(lang) || "zh-CHT".equalsIgnoreCase(lang));
    }

    /**
     * Calls the native method by name with five arguments in a fixed order. Callers pass the
     * translated text as the fourth, despite the parameter name original.
     */
    private static void notifyTranslateResult(String reqId, String msg, String originLanguage, String original, String targetLanguage) {
        JniController.getInstance().excuteJNIVoidMethod("notifyTranslateResult",
                new Object[]{reqId, msg, originLanguage, original, targetLanguage});
    }

    /**
     * Three MD5 variants that differ in encoding, failure handling and hex formatting.
     */
    public static class MD5 {
        /**
         * Hashes the UTF-8 bytes and always gives 32 lowercase hex characters. A missing algorithm
         * or charset becomes a RuntimeException, and a null key throws NullPointerException.
         */
        public static String getMD5Str(String key) {
            MessageDigest messageDigest;
            try {

                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                messageDigest.update(key.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            byte[] byteArray = messageDigest.digest();

            StringBuffer md5StrBuff = new StringBuffer();

            for (int i = 0; i < byteArray.length; i++) {
                // toHexString drops the leading zero, so a byte of 0x05 gives "5" and is padded to
                // "05" to keep two digits per byte.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            return md5StrBuff.toString();
        }

        /**
         * Hashes with the platform default charset and returns "" when MD5 is unavailable.
         */
        public static String getMD5Str2(String str) {
            MessageDigest messageDigest = null;

            try {
                messageDigest = MessageDigest.getInstance("MD5");

                messageDigest.reset();

                messageDigest.update(str.getBytes());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }

            byte[] byteArray = messageDigest.digest();

            // Signum 1 keeps the value positive. toString(16) writes no leading zeros, so a digest
            // starting with 0x0F gives 31 characters instead of 32.
            BigInteger bigInt = new BigInteger(1, byteArray);

            return bigInt.toString(16);
        }

        /**
         * Uses the platform default charset and returns null, not "", when MD5 is unavailable.
         */
        public static String stringMD5(String input) {
            try {
                // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // 输入的字符串转换成字节数组
                byte[] inputByteArray = input.getBytes();
                // inputByteArray是输入字符串转换得到的字节数组
                messageDigest.update(inputByteArray);
                // 转换并返回结果，也是字节数组，包含16个元素
                byte[] resultByteArray = messageDigest.digest();
                // 字符数组转换成字符串返回
                return byteArrayToHex(resultByteArray);
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }

        /**
         * Maps each byte to two characters from the table, high nibble first, then lowercases the
         * result.
         */
        public static String byteArrayToHex(byte[] byteArray) {
            // 首先初始化一个字符数组，用来存放每个16进制字符
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            // new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方
            char[] resultCharArray = new char[byteArray.length * 2];
            // 遍历字节数组，通过位运算（位运算效率高），转换成字符放到字符数组中去
            int index = 0;
            for (byte b : byteArray) {
                // The byte widens to a sign-extended int before >>>, and & 0xf keeps only the high
                // nibble. Example: 0xA3 becomes 0xFFFFFFA3, shifts to 0x0FFFFFFA and masks to 0xA,
                // so the pair is "A3", lowercased to "a3".
                resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
                resultCharArray[index++] = hexDigits[b & 0xf];
            }
            // 字符数组组合成字符串返回
            return new String(resultCharArray).toLowerCase();
        }
    }
}
