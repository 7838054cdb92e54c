/*
 * Represents the current country chat as a group whose members are the users the user manager has
 * loaded for the current country, not the channel's member ids. BaseGroup's type checks forbid
 * quitting, adding members to or renaming this group.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.ArrayList;
import java.util.List;

public class CountryGroup extends BaseGroup {
    public CountryGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return TYPE_COUNTRY_CHAT;
    }

    @Override
    public List<IFriend> getMembers() {
        List<IFriend> friendList = new ArrayList<>();
        List<UserInfo> countryFriendList = UserManager.getInstance().getCurrentCountryLoadUser();
        // A null source list gives an empty result, never null, so hasMember reports false.
        if (countryFriendList != null) {
            for(UserInfo info : countryFriendList) {
                friendList.add(BaseFriend.wrap(info, true));
            }
        }
        return friendList;
    }
}
