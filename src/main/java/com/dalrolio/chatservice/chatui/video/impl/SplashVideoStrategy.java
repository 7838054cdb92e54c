/*
 * Decides whether the splash video may play: the package must pass one of the listed build checks,
 * the store's enable flag must be set, and the stored interval rule must not filter it. The stored
 * pair picks one rule by type (1 per-day count, 2 day gap, 3 total count, 4 call count) and gives
 * its limit; each rule method returns true to block, and an unset or unknown type blocks nothing.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.util.Pair;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.COKPackageManager;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.chatui.video.IVideoStore;
import com.dalrolio.chatservice.chatui.video.IVideoStrategy;
import com.dalrolio.chatservice.model.TimeManager;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 开屏视频策略
 *     1. 当天播放次数
 *     2. 播放间隔天数
 *     3. 总播放次数
 *     4. 调用次数间隔
 */
public class SplashVideoStrategy implements IVideoStrategy {

    private static final String TAG = "SplashVideoStrategy";

    private static final int TYPE_EVERY_DAY = 1;
    private static final int TYPE_INTERVAL_DAY = 2;
    private static final int TYPE_TOTAL_TIME = 3;
    private static final int TYPE_INTERVAL_TIME = 4;

    private IVideoStore mStore;


    public SplashVideoStrategy(IVideoStore store) {
        mStore = store;
    }

    /**
     * All three checks run before combining, so each is logged even when an earlier one already
     * rules playback out.
     */
    @Override
    public boolean isCanPlay(Context context) {
        boolean isSupport = isSupportPackage(context);
        boolean isEnable = mStore.isEnable(context); // 开启
        boolean isFilter= isFilter(context);
        boolean canPlay = isSupport && isEnable && !isFilter;
        SDKLog.d(TAG, "isCanPlay isSupport:" + isSupport + ", isEnable:" + isEnable + ", isFilter:" + isFilter);
        return canPlay;
    }

    // 已过滤
    private boolean isFilter(Context context) {
        boolean isFilter = false;
        Pair<Integer, Integer> playInterval = mStore.getPlayInterval(context);

        if (playInterval != null) {
            int type = playInterval.first == null ? 0 : playInterval.first;
            int value = playInterval.second == null ? 0 : playInterval.second;
            if (type == TYPE_EVERY_DAY) {
                isFilter = isEveryDayFiler(context, value);
            } else if (type == TYPE_INTERVAL_DAY) {
                isFilter = isIntervalDayFilter(context, value);
            } else if (type == TYPE_TOTAL_TIME) {
                isFilter = isTotalFiler(context, value);
            } else if (type == TYPE_INTERVAL_TIME) {
                isFilter = isIntervalTimeFilter(context, value);
            }
        }
        return isFilter;
    }

    /**
     * Lets playback through only while today's plays are below the limit, counting the stored day
     * count only if the last play was today; e.g. limit 2 with one play today gives 1 < 2 and
     * passes, two plays block, and a last play yesterday counts as 0. A limit of 0 or less blocks.
     */
    private boolean isEveryDayFiler(Context context, int maxPlayDayCount) {
        boolean isCanplay = true;
        if (maxPlayDayCount > 0) {
            // the stored day count only applies to the day of the last play
            long previousTime = mStore.getPlayPreviousTime(context);
            long currentTime = TimeManager.getInstance().getCurrentTimeMS();
            int playDayCount = TimeHelper.isSameDay(previousTime, currentTime) ? mStore.getPlayDayCount(context) : 0;
            SDKLog.d(TAG, "playDayCount:" + playDayCount + ", maxPlayDayCount:" + maxPlayDayCount);
            if (playDayCount < maxPlayDayCount) {
                isCanplay = false;
            }
        }
        return isCanplay;
    }

    /**
     * Passes once the gap in local calendar days between now and the last play reaches the limit,
     * and blocks before it; e.g. limit 3 with the 10th and 12th gives 2 and blocks, the 10th and
     * 15th gives 5 and passes, as does a video never played. A limit of 0 or less blocks.
     */
    private boolean isIntervalDayFilter(Context context, int intervalDayCount) {
        boolean isCanPlay = true;
        if (intervalDayCount > 0) {
            long previousTime = mStore.getPlayPreviousTime(context);
            long currentTime = TimeManager.getInstance().getCurrentTimeMS();
            long previousDay = TimeUnit.MILLISECONDS.toDays(previousTime + TimeZone.getDefault().getOffset(previousTime));
            long currentDay = TimeUnit.MILLISECONDS.toDays(currentTime + TimeZone.getDefault().getOffset(currentTime));
            SDKLog.d(TAG, "previousDay:" + previousDay + ", currentDay:" + currentDay + ", intervalDayCount:" + intervalDayCount);
            if ((currentDay - previousDay) >= intervalDayCount) {
                isCanPlay = false;
            }
        }
        return isCanPlay;
    }

    /**
     * Passes while the lifetime play count, which a new video path resets, is below the limit; a
     * limit of 0 or less blocks.
     */
    private boolean isTotalFiler(Context context, int maxPlayCount) {
        boolean isCanPlay = true;
        if (maxPlayCount > 0) {
            int playCount = mStore.getPlayCount(context);
            SDKLog.d(TAG, "playCount:" + playCount + ", maxPlayCount:" + maxPlayCount);
            if (playCount < maxPlayCount) {
                isCanPlay = false;
            }
        }
        return isCanPlay;
    }

    /**
     * Passes only when the stored call count is a multiple of the limit, e.g. limit 3 passes at 0,
     * 3 and 6 and blocks at 1, 2, 4 and 5; a limit of 0 or less blocks before any modulo by zero.
     */
    private boolean isIntervalTimeFilter(Context context, int intervalTime) {
        boolean isCanPlay = true;
        if (intervalTime > 0) {
            int playCallCount = mStore.getPlayCallCount(context);
            SDKLog.d(TAG, "playCallCount:" + playCallCount + ", intervalTime:" + intervalTime);
            if (playCallCount % intervalTime == 0) {
                isCanPlay = false;
            }
        }
        return isCanPlay;
    }

    /**
     * Any exception from the package checks is logged and treated as unsupported.
     */
    private boolean isSupportPackage(Context context) {
        boolean isSupport = false;
        try {
            String packageName = context.getPackageName();
            isSupport = COKPackageManager.isInner(packageName) || COKPackageManager.isBeta(packageName)
                    || COKPackageManager.isCN1(packageName) || COKPackageManager.isGoogle(packageName)
                    || COKPackageManager.isAmazon(packageName) || COKPackageManager.isAu(packageName)
                    || COKPackageManager.isCafebazaar(packageName) || COKPackageManager.isGash(packageName)
                    || COKPackageManager.isMycard(packageName) || COKPackageManager.isTstore(packageName);
        } catch (Exception err) {
            SDKLog.e(TAG, "isSupport err:", err);
        }
        return isSupport;
    }

}
