/*
 * A tab of emojis: an Emoji that stands for the group, with its members, grid width, price and
 * subscription state.
 */
package com.dalrolio.chatservice.emoj.model;

import java.util.List;

public interface EmojiGroup extends Emoji {
    boolean isExpired();

    int getColumnCount();

    int getPrice();

    List<? extends Emoji> getEmojis();

    boolean isSubed();
}
