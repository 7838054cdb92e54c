/*
 * Builds the emoji groups for the chat panel from a JSON string resource named "ecg_chatui_emoji",
 * read through the skin library and parsed with Gson into ChatEmojiGroup objects. After parsing,
 * each emoji and group is passed back through its own setters so that derived fields (group id,
 * name, drawable resource id) get filled in. Any failure is logged and ends the load early, so
 * callers get only the groups added before it, possibly none, and never null.
 */
package com.dalrolio.ecg.chatui.emoji.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.emoj.EmojiProvider;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.chatservice.util.JsonUtils;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmoji;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmojiGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ChatEmojiProvider implements EmojiProvider {

    private static final String TAG = "ChatEmojiProvider";

    @Override
    public List<EmojiGroup> getEmojis() {
        List<EmojiGroup> emojiGroups = new ArrayList<>();
        try {
            Context context = UIManager.getContext();
            // A zero id is treated as "resource missing" and ends the load with an empty list.
            int id = UIManager.getId(context, "string", "ecg_chatui_emoji");
            if (id == 0) {
                throw new IllegalArgumentException("Emoji xml not found!");
            }
            // Read through SkinCompatResources so that an active skin can supply its own emoji
            // JSON in place of the base string.
            String json = SkinCompatResources.getString(context, id);
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Emoji json is null!");
            }
            ArrayList<ChatEmojiGroup> chatEmojiGroups;
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ChatEmojiGroup objects rather than plain maps.
            chatEmojiGroups = JsonUtils.fromJson(json, new TypeToken<ArrayList<ChatEmojiGroup>>() {
            }.getType());
            if (chatEmojiGroups == null || chatEmojiGroups.isEmpty()) {
                throw new IllegalArgumentException("Emoji json not found emoji!");
            }
            for (ChatEmojiGroup group : chatEmojiGroups) {
                List<ChatEmoji> emojis = group.getEmojis();
                for (ChatEmoji emoji : emojis) {
                    // Gson fills fields directly and skips the setters, so these self-assignments
                    // run the setters' side effects. setId derives name and resId, then setUrl
                    // overrides resId, so a local imageName wins over expressStr. A missing
                    // imageName makes setUrl throw, and the catch below stops the load.
                    emoji.setGroupId(group.getId());
                    emoji.setId(emoji.getId());
                    emoji.setUrl(emoji.getUrl());
                }
                // The group is a ChatEmoji too, so this resolves the group's own name and resId in
                // the same way.
                group.setId(group.getId());
                group.setUrl(group.getUrl());
                emojiGroups.add(group);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "getEmojis err:", e);
        }
        return emojiGroups;
    }


}
