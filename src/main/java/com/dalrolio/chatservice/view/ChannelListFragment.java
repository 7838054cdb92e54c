/*
 * State of the chat screens' channel list: set preventSecondChannelId to false when the chat opens
 * from the game, so the list shows from its first level.
 */
package com.dalrolio.chatservice.view;

public class ChannelListFragment {
    public static boolean preventSecondChannelId = false;
}
