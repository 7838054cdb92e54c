/*
 * Holds the two team rosters of a knight team chat channel and derives from them whether the
 * current user belongs and which user ids a team message should reach. Rosters come from JSON,
 * from KnightRooms or from a RoomInfoPush. The last two also refresh channel.isMember, while the
 * JSON path replaces only the roster. getTeamMember serializes the roster back to JSON.
 */
package com.dalrolio.chatservice.chat.knight;

import android.text.TextUtils;

import com.dalrolio.chatservice.chat.knight.model.KnightRooms;
import com.dalrolio.chatservice.chat.knight.model.MemberInfo;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.RoomInfoPush;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.JsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KnightTeamChannelHelper {
    private final ChatChannel channel;
    private KnightTeamMember member;

    public KnightTeamChannelHelper(ChatChannel channel){
        this.channel = channel;
    }

    public void setTeamMember(String json){
        member = JsonUtils.fromJson(json, KnightTeamMember.class);
    }

    public void setTeamMember(KnightRooms knightRooms){
        member = new KnightTeamMember(knightRooms);
        channel.isMember = member.containsMember(UserManager.getInstance().getCurrentUserId());
    }

    public void setTeamMember(RoomInfoPush roomInfo) {
        member = new KnightTeamMember(roomInfo);
        channel.isMember = member.containsMember(UserManager.getInstance().getCurrentUserId());
    }

    public String getTeamMember(){
        return JsonUtils.toJson(member);
    }

    /**
     * Returns every id in the current user's own team, the user included, checking team1 first.
     * For example, with team1 {a, b}, team2 {c} and current user c, the result is ["c"]. A null
     * roster, an empty uid or a user in neither team gives an empty array.
     */
    public String[] getTeamReceiveUserArray(){
        String uid = UserManager.getInstance().getCurrentUserId();
        if(member != null && !TextUtils.isEmpty(uid)){
            if(member.team1Members.containsKey(uid)){
                int size = member.team1Members.size();
                return member.team1Members.keySet().toArray(new String[size]);
            }else if(member.team2Members.containsKey(uid)){
                int size = member.team2Members.size();
                return member.team2Members.keySet().toArray(new String[size]);
            }
        }
        return new String[0];
    }


    /**
     * Each constructor copies entries into its own ConcurrentHashMaps, so later changes to the
     * source maps are not seen here.
     */
    private static class KnightTeamMember {
        private final Map<String, MemberInfo> team1Members = new ConcurrentHashMap<>();
        private final Map<String, MemberInfo> team2Members = new ConcurrentHashMap<>();

        public KnightTeamMember() {

        }

        public KnightTeamMember(KnightRooms knightRooms) {
            team1Members.putAll(knightRooms.getTeam1Members());
            team2Members.putAll(knightRooms.getTeam2Members());
        }

        public KnightTeamMember(RoomInfoPush roomInfo) {
            team1Members.putAll(roomInfo.getTeam1Members());
            team2Members.putAll(roomInfo.getTeam2Members());
        }

        /**
         * A null or empty uid is never a member; otherwise, membership in either team counts.
         */
        public boolean containsMember(String uid){
            return !TextUtils.isEmpty(uid) && (team1Members.containsKey(uid)
                    || team2Members.containsKey(uid));
        }
    }
}
