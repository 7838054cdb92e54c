/*
 * A source of emoji groups for the EmojiManager.
 */
package com.dalrolio.chatservice.emoj;

import com.dalrolio.chatservice.emoj.model.EmojiGroup;

import java.util.List;

public interface EmojiProvider {
    List<EmojiGroup> getEmojis();
}
