/*
 * Decides whether the partner in a private conversation counts as blocked, and only while the
 * chat_title_dialog switch is enabled. The channel form turns the channel id into a user id and
 * delegates to the user-id form. That form checks the block list first, then friends, then
 * alliance members.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;

import java.util.HashMap;
import java.util.List;

public class BlockHelper {

    public static boolean isBlock(ChatChannel channel) {
        if (!isSupport()) {
            return false;
        }
        if (channel == null) {
            return false;
        }
        // only user (private) channels can be blocked
        if (2 != channel.channelType) {
            return false;
        }
        String userId = channel.channelID;
        // For example, "standalone@42" becomes "42"; replace removes every occurrence of the text,
        // not only a leading one.
        if (userId.startsWith("standalone@")) {
            userId = userId.replace("standalone@", "");
        }
        return isBlock(userId);
    }

    public static boolean isBlock(String userId) {
        if (!isSupport()) {
            return false;
        }

        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        List<String> blockList = UserManager.getInstance().getBlockList();
        if (blockList != null && blockList.contains(userId)) {
            return true;
        }
        HashMap<String, UserInfo> friends = UserManager.getInstance()
                .getFriendMember();
        // A user on the block list is blocked even if they are also a friend, because the block
        // list is checked first.
        if (friends != null && friends.containsKey(userId)) {
            return false;
        }

        // Anyone not on the block list and not a friend falls through to here: when the alliance
        // member map is null, or lacks the user, the user counts as blocked.
        if (UserManager.getInstance().allianceMemberInfoMap == null) {
            return true;
        }
        return !UserManager.getInstance().allianceMemberInfoMap
                .containsKey(userId);
    }

    public static boolean isSupport() {
        return SwitchManager.isEnable("chat_title_dialog");
    }
}
