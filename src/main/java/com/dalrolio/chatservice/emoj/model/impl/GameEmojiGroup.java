/*
 * A GameEmoji that also serves as an EmojiGroup, holding its member emojis. It derives its grid
 * column count from its type, its tab icon path from its id, and its subscription state from
 * EmojSubscribeManager.
 */
package com.dalrolio.chatservice.emoj.model.impl;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.SubedEmojEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameEmojiGroup extends GameEmoji implements EmojiGroup {
    private static final int EMOJI_COLUMN = 7;
    private static final int BIG_EMOJI_COLUMN = 4;

    private ArrayList<GameEmoji> emojis;
    private String description;

    private String price;
    private long endTime;

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public String getUrl() {
        return EmojSubscribeManager.getEmojTabLocalPath(this.getId());
    }

    @Override
    public int getColumnCount() {
        // Only type GAME gets 7 columns; GAME_BIG, and also a null type, get 4.
        return this.getType() == Emoji.Type.GAME ? EMOJI_COLUMN : BIG_EMOJI_COLUMN;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public List<GameEmoji> getEmojis() {
        // With nothing added, a new empty list is returned on each call, and adding to it stores
        // nothing. Otherwise the internal list itself is returned.
        return this.emojis == null ? new ArrayList<>() : emojis;
    }

    public void addEmojis(GameEmoji emoji) {
        if (emoji != null) {
            if (this.emojis == null) {
                this.emojis = new ArrayList<>();
            }
            emojis.add(emoji);
        }
    }

    @Override
    public boolean isSubed() {
        Map<String, SubedEmojEntity> subedEmoj = EmojSubscribeManager.getInstance().getSubedEmojMap();
        // The id "100" counts as subscribed without consulting the map. Any other id must be a key
        // of the subscribed map.
        return "100".equals(this.getId()) || subedEmoj.containsKey(this.getId());
    }

}
