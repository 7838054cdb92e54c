/*
 * One emoji: its group, id, name, the text (unicode) that stands for it in a message, and its
 * picture as a resource, URL or drawable. Type tells the chat's own emojis from the game's small
 * and big ones.
 */
package com.dalrolio.chatservice.emoj.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface Emoji {
    enum Type {
        CHAT, GAME, GAME_BIG
    }

    String getGroupId();

    String getId();

    String getName();

    String getUnicode();

    int getResId();

    String getUrl();

    Type getType();

    Drawable getDrawable(Context context);

    boolean isSupportInput();
}
