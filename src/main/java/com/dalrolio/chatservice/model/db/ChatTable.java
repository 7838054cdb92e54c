/*
 * Names the chat database table that holds one conversation's messages.
 */
package com.dalrolio.chatservice.model.db;

import com.dalrolio.chatservice.util.MathUtil;

public class ChatTable {
    public final String channelID;
    public final int channelType;

    private ChatTable(String channelID, int channelType) {
        this.channelID = channelID;
        this.channelType = channelType;
    }

    public static ChatTable createChatTable(String channelID, int channelType) {
        return new ChatTable(channelID, channelType);
    }

    /** For example Chat_1_<md5 of the alliance id>. */
    public String getTableName() {
        return DBHelper.TABLE_PREFIX + channelType + "_" + MathUtil.md5(channelID);
    }
}
