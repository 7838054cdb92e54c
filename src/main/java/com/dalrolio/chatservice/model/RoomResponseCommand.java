/*
 * A room as the chat server describes it in its answers: id, founder, name, the scene it was
 * created from and its members.
 */
package com.dalrolio.chatservice.model;

public class RoomResponseCommand {
    public RoomInfo roomInfo;

    public static class RoomInfo {
        public String id;
        public String founder;
        public String name;
        public int createScenes;
        public String members;
    }
}
