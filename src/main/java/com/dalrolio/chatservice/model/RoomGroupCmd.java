/*
 * The chat server's group room commands, with the command name each one is sent and answered
 * under.
 */
package com.dalrolio.chatservice.model;

public enum RoomGroupCmd {
    ROOMGROUP_CREATE("room.group.create"),
    ROOMGROUP_INVITE("room.group.invite"),
    ROOMGROUP_MODIFYNAME("room.group.modifyName"),
    ROOMGROUP_KICK("room.group.kick"),
    ROOMGROUP_QUIT("room.group.quit");

    public final String cmd;

    RoomGroupCmd(String cmd) {
        this.cmd = cmd;
    }

    public static RoomGroupCmd fromCmd(String cmd) {
        for (RoomGroupCmd value : values()) {
            if (value.cmd.equals(cmd)) {
                return value;
            }
        }
        return null;
    }
}
