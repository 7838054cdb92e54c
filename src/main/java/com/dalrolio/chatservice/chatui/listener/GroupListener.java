/*
 * Hears the changes of group chat rooms: created, members invited or kicked, renamed, quit.
 */
package com.dalrolio.chatservice.chatui.listener;

public interface GroupListener {
    void onGroupCreate(String channelId, int channelType, String roomOwner);

    void onGroupInvite(String channelId, String members);

    void onGroupKick(String channelId, String members);

    void onGroupRename(String channelId, String name);

    void onGroupQuit(String channelId);
}
