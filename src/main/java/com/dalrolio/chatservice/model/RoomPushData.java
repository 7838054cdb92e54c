/*
 * A change to a group room that the chat server pushes to its members: type 101 created, 102
 * invited, 103 kicked, 104 quit, 105 renamed, and msg the uids or the new name.
 */
package com.dalrolio.chatservice.model;

public class RoomPushData {
    public int type;
    public String msg;
}
