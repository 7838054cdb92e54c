/*
 * Fills a team record from a loosely typed map in which every key is optional. Each value is
 * turned into a string with toString. Numeric fields are converted through MathUtil.parseInt. Any
 * exception is logged, and the partly filled record is still returned.
 */
package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.util.MathUtil;

import java.util.Map;

public class TeamInfo {
    private static final String TAG = "TeamInfo";
    private String uuid;
    private String banner;
    private String name;
    private String uid;
    /**
     * Remains 0 when teamKingdom is absent.
     */
    private int kingdom;

    private boolean teamMode;

    public boolean isTeamMode() {
        return teamMode;
    }

    public String getUuid(){
        return this.uuid;
    }
    public String getBanner(){
        return this.banner;
    }
    public String getName(){
        return this.name;
    }
    public String getUid() { return this.uid; }
    public int getKingdom(){
        return this.kingdom;
    }

    public static TeamInfo parse(Map<String,Object> map){
        TeamInfo info = new TeamInfo();
        try {
            if (map.containsKey("teamMode")) {
                // Only a value that parses to 1 turns team mode on; "2" or "0" leaves it false.
                int mode = MathUtil.parseInt(map.get("teamMode").toString());
                info.teamMode = mode == 1;
            }
            if(map.containsKey("teamUuid")){
                // A key mapped to null throws here, so every key after it is skipped and keeps its
                // default.
                info.uuid = map.get("teamUuid").toString();
            }
            if(map.containsKey("teamBanner")){
                info.banner = map.get("teamBanner").toString();
            }
            if(map.containsKey("teamName")){
                info.name = map.get("teamName").toString();
            }
            if(map.containsKey("teamUid")) { info.uid = map.get("teamUid").toString(); }
            if(map.containsKey("teamKingdom")){
                info.kingdom = MathUtil.parseInt(map.get("teamKingdom").toString());
            }
        }catch (Exception e){
            SDKLog.e(TAG,"parse err:", e);
        }
        return info;
    }
}
