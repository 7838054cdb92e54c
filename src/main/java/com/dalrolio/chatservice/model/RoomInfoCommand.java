/*
 * The chat server's answer to a group room command: the room and the members the command named
 * (uids separated by "|").
 */
package com.dalrolio.chatservice.model;

public class RoomInfoCommand {
    public String roomId;
    public String members;
}
