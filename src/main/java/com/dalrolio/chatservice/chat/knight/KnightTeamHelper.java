/*
 * Converts between channel ids and knight team room ids by adding or stripping the
 * KNIGHT_TEAM_SUFFIX prefix, and recognises room ids that carry it.
 */
package com.dalrolio.chatservice.chat.knight;

import android.text.TextUtils;

/**
 * @ClassName: KnightTeamHelper
 * @Description: 骑士团辅助类
 */
public class KnightTeamHelper {
    private static final String KNIGHT_TEAM_SUFFIX = "14_";

    public static boolean isKnightTeam(String roomId) {
        return TextUtils.isEmpty(roomId) ? false : roomId.startsWith(KNIGHT_TEAM_SUFFIX);
    }

    public static String getKnightTeamRoomId(String channelId) {
        return KNIGHT_TEAM_SUFFIX + channelId;
    }

    /**
     * Null, empty or unprefixed ids come back unchanged; KNIGHT_TEAM_SUFFIX + "abc" gives "abc".
     */
    public static String getKnightTeamChannelId(String roomId) {
        if (!TextUtils.isEmpty(roomId) && roomId.startsWith(KNIGHT_TEAM_SUFFIX)) {
            return roomId.substring(KNIGHT_TEAM_SUFFIX.length());
        }
        return roomId;
    }
}
