/*
 * The emojis the player used last, newest first; the emoji panel shows them as a group.
 */
package com.dalrolio.chatservice.emoj.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

public class RecentEmoji implements EmojiGroup {
    private final LinkedList<Emoji> emojis = new LinkedList<>();

    public List<Emoji> getEmojis() {
        return emojis;
    }

    // The recent emojis show as a group of their own in the emoji panel.
    @Override
    public String getGroupId() {
        return "recent";
    }

    @Override
    public String getId() {
        return "recent";
    }

    @Override
    public String getName() {
        return "recent";
    }

    @Override
    public String getUnicode() {
        return "";
    }

    @Override
    public int getResId() {
        return 0;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Type getType() {
        return Type.CHAT;
    }

    @Override
    public Drawable getDrawable(Context context) {
        return emojis.isEmpty() ? null : emojis.get(0).getDrawable(context);
    }

    @Override
    public boolean isSupportInput() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public boolean isSubed() {
        return true;
    }
}
