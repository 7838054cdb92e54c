/*
 * Holds the conditions an alliance must meet for something to be enabled, and checks them against
 * an AllianceInfo snapshot. Times given to the constructor are hours and are stored as
 * milliseconds. A negative time falls back to a default age. An empty id set, or a negative member
 * count or rank, switches that filter off. isEnable applies every check in turn, and the first one
 * that fails returns false.
 */
package com.dalrolio.chatservice.chatui.mamager.model;

import com.dalrolio.chatservice.model.TimeManager;

import java.util.HashSet;
import java.util.Set;

public class AllianceConfig {

    /**
     * One hour in milliseconds, 3,600,000. The defaults are 72 hours for alliance age and 144
     * hours for join age.
     */
    private static final long HOUR = 60l * 60l * 1000;
    private static final long DEFAULT_CREATE_TIME = HOUR * 24l * 3l;
    private static final long DEFAULT_JOIN_TIME = DEFAULT_CREATE_TIME * 2l;

    final int mMemberCount;
    final int mRank;
    final double mCreateTime;
    final double mJoinTime;

    final Set<String> mIdSet = new HashSet<>();

    /**
     * With every value at -1, isEnable uses only the two default ages and skips the id, member and
     * rank filters.
     */
    public AllianceConfig() {
        mMemberCount = -1;
        mRank = -1;
        mCreateTime = -1;
        mJoinTime = -1;
    }

    /**
     * A createTime of 0.5 becomes 1,800,000 ms. A negative input stays negative after scaling, so
     * the default is still chosen.
     */
    public AllianceConfig(Set<String> idSet, int memberCount, int rank, double createTime, double joinTime) {
        this.mIdSet.addAll(idSet);
        this.mMemberCount = memberCount;
        this.mRank = rank;
        this.mCreateTime = createTime * HOUR;
        this.mJoinTime = joinTime * HOUR;
    }

    public boolean isEnable(AllianceInfo allianceInfo) {
        if (allianceInfo == null) {
            return false;
        }
        long curTime = TimeManager.getInstance().getCurrentTimeMS();
        double createBaseTime = (mCreateTime < 0) ? DEFAULT_CREATE_TIME : mCreateTime;
        // The time since creation is compared to the threshold in the same units as
        // getCurrentTimeMS. A younger alliance fails.
        if (curTime - allianceInfo.getCreateTime() < createBaseTime) {
            return false;
        }
        double joinBaseTime = (mJoinTime < 0) ? DEFAULT_JOIN_TIME : mJoinTime;
        if (curTime - allianceInfo.getJoinTime() < joinBaseTime) {
            return false;
        }
        if (mIdSet != null && !mIdSet.isEmpty()) {
            if (!mIdSet.contains(allianceInfo.getAllianceId())) {
                return false;
            }
        }
        // Values below the configured minimum fail, and values equal to it pass.
        if (mMemberCount >= 0) {
            if (allianceInfo.getMemberCount() < mMemberCount) {
                return false;
            }
        }
        if (mRank >= 0) {
            if (allianceInfo.getRank() < mRank) {
                return false;
            }
        }
        return true;
    }

}
