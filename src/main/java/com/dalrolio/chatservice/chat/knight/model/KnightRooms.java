/*
 * The two teams of a knight team room, each a map of uid to member, as the chat server sends them.
 */
package com.dalrolio.chatservice.chat.knight.model;

import java.util.HashMap;
import java.util.Map;

public class KnightRooms {
    private Map<String, MemberInfo> team1Members = new HashMap<>();
    private Map<String, MemberInfo> team2Members = new HashMap<>();

    public Map<String, MemberInfo> getTeam1Members() {
        return team1Members;
    }

    public Map<String, MemberInfo> getTeam2Members() {
        return team2Members;
    }
}
