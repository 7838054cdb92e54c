/*
 * The command that sends a message to a room: "chat.room" with the local send time and its params.
 */
package com.dalrolio.ecg.chatui.chat.model.room;

public class RoomChatCmd {
    public final String cmd = "chat.room";
    public final long sendTime;
    public final RoomChatParams params;

    public RoomChatCmd(long sendTime, RoomChatParams params) {
        this.sendTime = sendTime;
        this.params = params;
    }
}
