/*
 * The emojis the player used last, newest first.
 */
package com.dalrolio.chatservice.emoj.model;

import java.util.LinkedList;
import java.util.List;

public class RecentEmoji {
    private final LinkedList<Emoji> emojis = new LinkedList<>();

    public List<Emoji> getEmojis() {
        return emojis;
    }
}
