/*
 * Represents the alliance chat as a group whose members come from the user manager's alliance
 * member list, not from the channel's own member ids. Naming and action gating come from
 * BaseGroup, whose type checks forbid quitting, adding members to or renaming this group.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.ArrayList;
import java.util.List;

public class AllianceGroup extends BaseGroup {

    public AllianceGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return TYPE_ALLIANCE_CHAT;
    }

    @Override
    public List<IFriend> getMembers() {
        List<IFriend> friendList = new ArrayList<>();
        List<UserInfo> allianceFriendList = UserManager.getInstance().getAllianceAtMemberList();
        // A null source list yields an empty result rather than null, so hasMember simply reports
        // false.
        if (allianceFriendList != null) {
            for(UserInfo info : allianceFriendList) {
                friendList.add(BaseFriend.wrap(info, true));
            }
        }
        return friendList;
    }
}
