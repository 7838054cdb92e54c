/*
 * A group of emojis that is itself a ChatEmoji, so it carries its own id, url and resId, plus a
 * column count and the emoji list stored under "expressArray". Groups here are free, never expire
 * and always count as subscribed.
 */
package com.dalrolio.ecg.chatui.emoji.model.impl;

import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiGroup extends ChatEmoji implements EmojiGroup {

    protected int columnCount;
    @SerializedName("expressArray")
    protected ArrayList<ChatEmoji> emojis;

    public List<ChatEmoji> getEmojis() {
        // Returns a new empty list each time the field is null; it is not stored, so adding to it
        // leaves the group unchanged.
        if (emojis == null) {
            return new ArrayList<>();
        }
        return emojis;
    }

    public int getPrice() {
        return 0;
    }

    public boolean isExpired() {
        return false;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public boolean isSubed() {
        return true;
    }

    public void setEmojis(ArrayList<ChatEmoji> emojis) {
        this.emojis = emojis;
    }

}
