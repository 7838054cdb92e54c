/*
 * Builds the EmojiGroup lists shown in chat by converting the game's EmojGroupEntity records, and
 * their EmojIcon details, into GameEmojiGroup and GameEmoji objects. getEmojis returns the default
 * set from DefaultEmojDatas first, followed by the subscribable groups that report themselves
 * subscribed. getUnsubedEmojis returns the store's available unsubscribed groups, with each group
 * id appearing at most once. In both lists, groups that end up with no emojis are dropped.
 * EmojSubscribeManager's singleton is read on every call, so each result reflects that manager's
 * state at the moment of the call.
 */
package com.dalrolio.chatservice.emoj.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.emoj.EmojiProvider;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.chatservice.emoj.model.impl.GameEmoji;
import com.dalrolio.chatservice.emoj.model.impl.GameEmojiGroup;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.view.emoj.DefaultEmojDatas;
import com.dalrolio.chatservice.view.emoj.EmojGroupEntity;
import com.dalrolio.chatservice.view.emoj.EmojIcon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameEmojiProvider implements EmojiProvider {
    @Override
    public List<EmojiGroup> getEmojis() {
        List<EmojiGroup> groups = new ArrayList<>();
        EmojGroupEntity defaultEntity = DefaultEmojDatas.getData();
        if (defaultEntity != null) {
            GameEmojiGroup group = wrap(defaultEntity);
            // The default group is added without a subscription check; only an empty default group
            // is left out.
            if (group != null && !group.getEmojis().isEmpty()) {
                groups.add(group);
            }
        }
        List<EmojGroupEntity> emojList = EmojSubscribeManager.getInstance().getSubableEmojList();
        if (emojList == null || emojList.isEmpty()) {
            return groups;
        }
        for (EmojGroupEntity entity : emojList) {
            if (entity == null) {
                continue;
            }
            GameEmojiGroup group = wrap(entity);
            if (group != null && !group.getEmojis().isEmpty()) {
                // isSubed treats group id "100" as always subscribed and otherwise looks the id up
                // in the subscribed map.
                if (group.isSubed()) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    //表情商店显示所有套装
    public List<EmojiGroup> getUnsubedEmojis() {
        List<EmojiGroup> groups = new ArrayList<>();
        Set<String> set = new HashSet<>();
        List<EmojGroupEntity> emojList = EmojSubscribeManager.getInstance().getAviliableUnsubedEmojList();
        if (emojList == null || emojList.isEmpty()) {
            return groups;
        }
        for (EmojGroupEntity entity : emojList) {
            if (entity == null) {
                continue;
            }
            // An id is recorded only after its group is accepted. So if the first entity with an
            // id produces an empty group, a later entity with the same id can still be added.
            if (set.contains(entity.getGroupId())) {
                continue;
            }
            GameEmojiGroup group = wrap(entity);
            if (group != null && !group.getEmojis().isEmpty()) {
                groups.add(group);
                set.add(entity.getGroupId());
            }
        }
        return groups;
    }

    /**
     * The group's description goes into the unicode field and its price is passed on as a string.
     * A BIG_EMOJ entity becomes GAME_BIG and every other type becomes GAME. Null details give an
     * empty group, which both callers drop.
     */
    private static GameEmojiGroup wrap(EmojGroupEntity emojGroupEntity) {
        if (emojGroupEntity == null) return null;
        GameEmojiGroup emojiGroup = new GameEmojiGroup();
        emojiGroup.setId(emojGroupEntity.getGroupId());
        emojiGroup.setName(emojGroupEntity.getName());
        emojiGroup.setUnicode(emojGroupEntity.getDescription());
        emojiGroup.setPrice(emojGroupEntity.getPrice());
        emojiGroup.setResId(emojGroupEntity.getIcon());
        if (emojGroupEntity.getType() == EmojIcon.Type.BIG_EMOJ) {
            emojiGroup.setType(Emoji.Type.GAME_BIG);
        } else {
            emojiGroup.setType(Emoji.Type.GAME);
        }
        if (emojGroupEntity.getDetails() != null) {
            for (EmojIcon emojIcon : emojGroupEntity.getDetails()) {
                GameEmoji emoji = wrap(emojIcon);
                if (emoji != null) {
                    emojiGroup.addEmojis(emoji);
                }
            }
        }
        return emojiGroup;
    }

    public static GameEmoji wrap(EmojIcon emojIcon) {
        if (emojIcon == null) return null;
        GameEmoji emoji = new GameEmoji();
        emoji.setGroupId(emojIcon.getGroupId());
        emoji.setId(emojIcon.getId());
        emoji.setName(emojIcon.getName());
        emoji.setResId(emojIcon.getIcon());
        emoji.setDt(emojIcon.getDt());
        // The local icon path is preferred; the CDN path from getIconCNDPath is used when the
        // local path is null or empty.
        if (!TextUtils.isEmpty(emojIcon.getIconPath())) {
            emoji.setUrl(emojIcon.getIconPath());
        } else {
            emoji.setUrl(emojIcon.getIconCNDPath());
        }
        if (emojIcon.getType() == EmojIcon.Type.BIG_EMOJ) {
            emoji.setType(Emoji.Type.GAME_BIG);
        } else {
            emoji.setType(Emoji.Type.GAME);
        }
        return emoji;
    }
}
