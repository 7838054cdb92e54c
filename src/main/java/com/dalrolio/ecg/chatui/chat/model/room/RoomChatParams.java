/*
 * The params of a message to a room: where it goes (roomId), the text, its post and type, and its
 * extra.
 */
package com.dalrolio.ecg.chatui.chat.model.room;

public class RoomChatParams {
    public final String roomId;
    public final String msg;
    public final int post;
    public final int type;
    public final RoomChatExtra extra;

    public RoomChatParams(String roomId, String msg, int post, int type, RoomChatExtra extra) {
        this.roomId = roomId;
        this.msg = msg;
        this.post = post;
        this.type = type;
        this.extra = extra;
    }
}
