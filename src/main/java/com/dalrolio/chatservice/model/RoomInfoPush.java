/*
 * A knight team room's members as the chat server pushes them when they change.
 */
package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.chat.knight.model.KnightRooms;

public class RoomInfoPush extends KnightRooms {
    public String roomId;
}
