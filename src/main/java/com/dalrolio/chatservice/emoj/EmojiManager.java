/*
 * Holds the process-wide emoji catalogue and the per-user state of the "new emoji" tip. On
 * construction it registers providers and then runs install. install flattens the providers'
 * groups into emojis and unSubedEmojis. For CHAT groups it also fills emojiMap (unicode to Emoji)
 * and compiles one alternation regex, emojiPattern, from all their unicode strings. findAllEmojis
 * and isOnlyEmojis scan text with that regex, and findEmoji maps each match back to an Emoji. The
 * tip counters come from SharedPreferences keyed by user id and are loaded by setConfig.
 * onEmojiClick advances them while isShowEmojiTip is true.
 */
package com.dalrolio.chatservice.emoj;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.emoj.impl.ChatEmojiReplacerImpl;
import com.dalrolio.chatservice.emoj.impl.GameEmojiProvider;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.chatservice.emoj.model.EmojiRange;
import com.dalrolio.chatservice.emoj.model.RecentEmoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class EmojiManager {

    private static final String TAG = "EmojiManager";
    private static final String EMOJI_FILE = "emoji_file";
    private static final String EMOJI_VERSION = "emoji_version_";
    private static final String EMOJI_SHOW_TIME = "emoji_show_time_";
    private static final EmojiReplacer DEFAULT_REPLACER = new ChatEmojiReplacerImpl();
    /**
     * Matches any single whitespace character. isOnlyEmojis uses it to strip all whitespace before
     * measuring.
     */
    private static final Pattern SPACE_REMOVAL = Pattern.compile("[\\s]");

    private List<EmojiGroup> emojis = new ArrayList<>();
    private List<EmojiGroup> unSubedEmojis = new ArrayList<>();
    /**
     * Keyed by unicode string, so a later emoji with the same unicode replaces an earlier one.
     * install does not clear it; only release does.
     */
    private Map<String, Emoji> emojiMap = new LinkedHashMap<>();
    /**
     * Order here sets group order when subscription mode is off.
     */
    private List<EmojiProvider> providers = new ArrayList<>();
    private EmojiReplacer emojiReplacer = new ChatEmojiReplacerImpl();
    private RecentEmoji recentEmoji = null;

    /**
     * Null until install finds at least one CHAT emoji, and null again after release.
     */
    private Pattern emojiPattern;

    //本地保存表情显示的版本号
    private int currentVersion;
    // 展示表情的版本号
    private int emojiVersion;

    private int currenShowTimes;
    // 展示表情的次数
    private int emojiShowTimes;

    /**
     * The holder class is initialised on first call, so the constructor runs once, lazily, under
     * the JVM's class-initialisation lock.
     */
    public static EmojiManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final EmojiManager instance = new EmojiManager();
    }

    private EmojiManager() {
        // Providers must be registered before install, because install only walks this list.
        initEmojiProvider();
        install();
    }

    /**
     * Stores showTimes + 1, while initEmojiVersion receives the raw value and only logs it. For
     * example, setConfig(2, 2) gives emojiShowTimes = 3.
     */
    public void setConfig(int version, int showTimes){
        this.emojiVersion = version;
        this.emojiShowTimes = showTimes + 1;

        initEmojiVersion(version, showTimes);
    }

    public boolean isShowEmojiTip(){
        // Before setConfig all four counters are 0, so this returns false because 0 < 0 fails.
        // With emojiShowTimes = 3, the counts 0, 1 and 2 return true and count 3 returns false.
        return currentVersion <= emojiVersion && currenShowTimes < emojiShowTimes;
    }

    public void onEmojiClick(){
        if(isShowEmojiTip()){
            currenShowTimes++;
            // Persists after every counted click, so the count survives a restart for this user.
            saveEmojiVersion(currentVersion, currenShowTimes);
        }
    }

    /**
     * In subscription mode, groups come out in the order of the sort list. Each id is matched
     * against every provider, so one id can pull groups from several providers, and a repeated id
     * adds its group twice.
     */
    private synchronized void install() {
        emojis.clear();
        unSubedEmojis.clear();
        StringBuilder sb = new StringBuilder();
        if(SwitchManager.isEnable("ecg_chat_emoji_subscibe_opt")) {
            List<String> emojSortList = EmojSubscribeManager.getInstance().getEmojSortList();
            /**
             * unsubscribed emojis are only added in the first loop
             */
            boolean firstOnly = true;
            for(String emojId : emojSortList) {
                for (EmojiProvider provider : providers) {
                    for (EmojiGroup group : provider.getEmojis()) {
                        if (null != group.getId() && group.getId().equals(emojId)) {
                            emojis.add(group);
                            if (group.getType() == Emoji.Type.CHAT) {
                                for (Object e : group.getEmojis()) {
                                    if (e instanceof Emoji) {
                                        Emoji emoji = (Emoji) e;

                                        sb.append(formatRegExp(emoji.getUnicode())).append("|");
                                        emojiMap.put(emoji.getUnicode(), emoji);
                                    }
                                }
                            }
                        }
                    }

                    // Unsubscribed groups are collected only on the first sort-list entry. If the
                    // sort list is empty, they are collected after the loop.
                    if (firstOnly && provider instanceof GameEmojiProvider) {
                        GameEmojiProvider gameEmojiProvider = (GameEmojiProvider) provider;

                        for (EmojiGroup group : gameEmojiProvider.getUnsubedEmojis()) {
                            unSubedEmojis.add(group);
                        }
                    }
                }
                firstOnly = false;
            }
            if (firstOnly) {
                for (EmojiProvider provider : providers) {
                    if (provider instanceof GameEmojiProvider) {
                        for (EmojiGroup group : ((GameEmojiProvider) provider).getUnsubedEmojis()) {
                            unSubedEmojis.add(group);
                        }
                    }
                }
            }
        }else{
            for(EmojiProvider provider : providers) {
                for (EmojiGroup group : provider.getEmojis()) {
                    emojis.add(group);
                    if (group.getType() == Emoji.Type.CHAT) {
                        for (Object e : group.getEmojis()) {
                            if (e instanceof Emoji) {
                                Emoji emoji = (Emoji) e;
                                sb.append(formatRegExp(emoji.getUnicode())).append("|");
                                emojiMap.put(emoji.getUnicode(), emoji);
                            }
                        }
                    }
                }

                if (provider instanceof GameEmojiProvider) {
                    GameEmojiProvider gameEmojiProvider = (GameEmojiProvider) provider;

                    for (EmojiGroup group : gameEmojiProvider.getUnsubedEmojis()) {
                        unSubedEmojis.add(group);
                    }
                }
            }
        }

        // Longer unicode strings go first so a shorter prefix never hides a longer emoji.
        List<String> unicodes = new ArrayList<>(emojiMap.keySet());
        Collections.sort(unicodes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        sb.setLength(0);
        for (String unicode : unicodes) {
            sb.append(formatRegExp(unicode)).append("|");
        }

        if (sb.length() > 0) {
            // Drops the trailing "|" left by the loop. Java tries alternatives left to right, and
            // longer strings come first, so the longest unicode string wins.
            String regex = sb.deleteCharAt(sb.length() - 1).toString();
            emojiPattern = Pattern.compile(regex);
            SDKLog.d(TAG, "emoji patter regex: " + regex);
        } else {
            SDKLog.d(TAG, "emoji patter regex is null.");
        }
    }

    /**
     * Escapes regex metacharacters so each unicode string matches literally. The backslash is
     * escaped first so later replacements don't double their own backslashes; for example, "a*b"
     * becomes "a\*b". Blank or null input is returned unchanged.
     */
    public static String formatRegExp(String content) {
        if (!StringUtils.isBlank(content)) {
            content = content.replace("\\", "\\\\");
            content = content.replace("*", "\\*");
            content = content.replace("+", "\\+");
            content = content.replace("|", "\\|");
            content = content.replace("{", "\\{");
            content = content.replace("}", "\\}");
            content = content.replace("(", "\\(");
            content = content.replace(")", "\\)");
            content = content.replace("^", "\\^");
            content = content.replace("$", "\\$");
            content = content.replace("[", "\\[");
            content = content.replace("]", "\\]");
            content = content.replace("?", "\\?");
            content = content.replace(",", "\\,");
            content = content.replace(".", "\\.");
            content = content.replace("&", "\\&");
        }
        return content;
    }

    /**
     * release runs first so emojiMap and the pattern are rebuilt from scratch, not merged with the
     * old data.
     */
    public synchronized void reinstall() {
        release();
        install();
    }

    private void initEmojiProvider(){
        try{
            // The optional provider is created by reflection only when mixed input is enabled. Any
            // failure, such as the class being absent, is logged and that provider is skipped.
            if(isSupport()){
                Class<?> extClass = Class.forName("com.dalrolio.ecg.chatui.emoji.impl.ChatEmojiProvider");
                EmojiProvider extEmojyProvider = (EmojiProvider)extClass.newInstance();
                providers.add(extEmojyProvider);
            }
        }catch(Exception e){
            SDKLog.d(TAG, "initEmojiProvider err:", e);
        }

        // game emoj provider
        providers.add(new GameEmojiProvider());
    }

    public List<EmojiGroup> getEmojis() {
        return emojis;
    }

    public List<EmojiGroup> getUnSubedEmojis() {
        return unSubedEmojis;
    }

    public RecentEmoji getRecentEmoji(){
        // Never assigned in this class, so this returns null.
        return recentEmoji;
    }

    public boolean isSupportRecentEmoji(){
        return false;
    }

    public boolean isSupport(){
        return SwitchManager.isEnable("ecg_text_emoji_mixed_input");
    }

    public boolean isSubscribeEnable(){
        return ChatServiceController.expressionSubEnable;
    }

    /**
     * destroy sets emojiReplacer to null, so this must not be called after destroy.
     */
    public void replaceWithImages(Context context, Spannable text, float emSize, float emojiSize) {
        emojiReplacer.replaceWithImages(context, text, emSize, emojiSize, DEFAULT_REPLACER);
    }

    Pattern getEmojiPattern() {
        return emojiPattern;
    }

    /**
     * Each match is looked up in emojiMap, and only matches with an entry become ranges. Start and
     * end are char offsets into text.
     */
    public List<EmojiRange> findAllEmojis(CharSequence text) {
        List<EmojiRange> matches = new ArrayList<>();

        if (emojiPattern != null && !TextUtils.isEmpty(text)) {
            Matcher matcher = emojiPattern.matcher(text);

            while (matcher.find()) {
                Emoji e = findEmoji(text.subSequence(matcher.start(), matcher.end()));

                if (e != null) {
                    matches.add(new EmojiRange(matcher.start(), matcher.end(), e));
                }
            }
        }

        return matches;
    }

    Emoji findEmoji(CharSequence text) {
        return emojiMap.get(text.toString());
    }

    public synchronized void destroy() {
        release();
        emojiReplacer = null;
    }

    public synchronized void release() {
        emojis.clear();
        unSubedEmojis.clear();
        emojiMap.clear();
        emojiPattern = null;
    }

    /**
     * Both parameters shadow the fields of the same name. Example: if the stored version is 1 with
     * count 3 and the new config version is 2, currentVersion becomes 2 and the count resets to 0,
     * so the tip can show again. If the stored version is above the config version, isShowEmojiTip
     * stays false.
     */
    private void initEmojiVersion(int emojiVersion, int emojiShowTimes){
        try {
            String uid = UserManager.getInstance().getCurrentUserId();
            SharedPreferences sp = UIManager.getContext().getSharedPreferences(EMOJI_FILE, Context.MODE_PRIVATE);

            currentVersion = sp.getInt(EMOJI_VERSION + uid, 0);
            currenShowTimes = sp.getInt(EMOJI_SHOW_TIME + uid, 0);

            SDKLog.d(TAG, "currentVersion:" + currentVersion + ", currenShowTimes:" + currenShowTimes + ", emojiVersion:" + emojiVersion + ", emojiShowTimes:" + emojiShowTimes);

            if(currentVersion < emojiVersion){
                currentVersion = emojiVersion;
                currenShowTimes = 0;
                saveEmojiVersion(currentVersion, currenShowTimes);
            }
        }catch(Exception e){
            SDKLog.e(TAG, "initEmojiVersion err:", e);
        }
    }

    private void saveEmojiVersion(int version, int showTimes){
        try{
            String uid = UserManager.getInstance().getCurrentUserId();
            SharedPreferences sp = UIManager.getContext().getSharedPreferences(EMOJI_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(EMOJI_VERSION + uid, version);
            editor.putInt(EMOJI_SHOW_TIME + uid, showTimes);
            // apply commits in memory at once and writes to disk in the background, so callers are
            // not blocked.
            editor.apply();
        }catch(Exception e){
            SDKLog.e(TAG, "saveEmojiVersion err:", e);
        }
    }

    public static void input(EditText editor, Emoji emoji) {
        if (emoji != null) {
            int start = editor.getSelectionStart();
            int end = editor.getSelectionEnd();

            // A negative selection start means no cursor, so the emoji is appended. Otherwise
            // min/max order the selection bounds, because a backward selection has start greater
            // than end.
            if (start < 0) {
                editor.append(emoji.getUnicode());
            } else {
                editor.getText().replace(Math.min(start, end),
                        Math.max(start, end), emoji.getUnicode(), 0, emoji.getUnicode().length());
            }
        }
    }

    public static boolean isOnlyEmojis(CharSequence text) {
        boolean result = false;

        if (getInstance().isSupport() && !TextUtils.isEmpty(text)) {
            // Whitespace is removed so spaces between emojis still count as "only emojis".
            String temp = SPACE_REMOVAL.matcher(text).replaceAll(Matcher.quoteReplacement(""));
            Pattern emojiPattern = getInstance().getEmojiPattern();

            if (emojiPattern != null) {
                int length = temp.length();
                int eLength = 0;
                Matcher matcher = emojiPattern.matcher(temp);

                while (matcher.find()) {
                    eLength += (matcher.end() - matcher.start());
                }

                // Regex matches never overlap, so equal totals mean every remaining char is inside
                // some match. For example, two 2-char emojis joined by a space give 4 == 4, which
                // is true. Text made only of whitespace strips to length 0 with no matches, so it
                // also returns true.
                result = (length == eLength);
            }
        }

        return result;
    }
}
