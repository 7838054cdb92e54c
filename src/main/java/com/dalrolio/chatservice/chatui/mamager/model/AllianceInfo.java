/*
 * The player's alliance as the game reports it (JSON from ECGNativeJniAdapter.getAllianceInfo):
 * id, member count, the player's rank, and when the alliance was made and the player joined, in
 * milliseconds. A missing or bad JSON gives an empty info.
 */
package com.dalrolio.chatservice.chatui.mamager.model;

import org.json.JSONObject;

public class AllianceInfo {
    private String allianceId = "";
    private int memberCount;
    private int rank;
    private long createTime;
    private long joinTime;

    public static AllianceInfo parse(String json) {
        AllianceInfo info = new AllianceInfo();
        try {
            JSONObject object = new JSONObject(json);
            info.allianceId = object.optString("allianceId");
            info.memberCount = object.optInt("memberCount");
            info.rank = object.optInt("rank");
            info.createTime = object.optLong("createTime");
            info.joinTime = object.optLong("joinTime");
        } catch (Exception e) {
        }
        return info;
    }

    public String getAllianceId() {
        return allianceId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getRank() {
        return rank;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
