/*
 * Keeps a small queue of loaded ads for one unit id and refills it automatically. prepareAdMob
 * loads a new ad from the Factory while the queue is below mReadyCount and retries remain. Each
 * load result calls prepareAdMob again, so loading continues until the queue is full or the
 * retries run out. showAdMob takes ads from the head of the queue and then starts a refill;
 * onDestroy empties both the queue and the retry counter.
 */
package com.dalrolio.chatservice.admob;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class AdMobEngine {

    private static final String TAG = "AdMobEngine";

    private final LinkedList<AdMobApi> mReady;

    private final AtomicInteger mRetry;

    private final int mReadyCount;

    private final int mRetryCount;

    private final String mUnitId;

    private final Activity mContext;

    public AdMobEngine(Activity activity, String unitId) {
        this(activity, unitId, 1, 3);
    }

    public AdMobEngine(Activity activity, String unitId, int readyCount, int retryCount) {
        mContext = activity;
        mUnitId = unitId;
        mReadyCount = readyCount;
        mRetryCount = retryCount;
        mRetry = new AtomicInteger();
        mReady = new LinkedList<>();
    }

    public boolean isCanShowAdMob() {
        boolean isReady = false;
        for (AdMobApi adMobApi : mReady) {
            if (adMobApi.isCanShowAdMob()) {
                isReady = true;
                break;
            }
        }
        return isReady;
    }

    public void showAdMob(Activity activity, final AdMobApi.OnPlayListener playListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AdMobApi adMobApi;
        // Ads that can no longer show are polled and dropped. At most one ad is shown, and if none
        // can show, playListener is never called.
        while ((adMobApi = mReady.poll()) != null) {
            if (adMobApi.isCanShowAdMob()) {
                adMobApi.showAdMob(activity, playListener);
                break;
            }
        }
        prepareAdMob();
    }

    public void prepareAdMob() {
        prepareAdMob(null);
    }

    public void prepareAdMob(final AdMobApi.OnLoadListener listener) {
        if (needPrepare()) {
            // If an ad is already queued, the listener hears success at once and the new load's
            // result is not passed on to it; only when the queue was empty does it get the real
            // result.
            final boolean hasLoad = !mReady.isEmpty();
            if (hasLoad && listener != null) {
                listener.onLoadResult(mUnitId, true, 0);
            }
            final AdMobApi adMobApi = AdMobApi.Factory.create();
            adMobApi.initAdMob(mContext, mUnitId, new AdMobApi.OnLoadListener() {
                @Override
                public void onLoadResult(String unitId, boolean success, int errorCode) {
                    onPrepareAdMobResult(adMobApi, unitId, success, errorCode);

                    if (!hasLoad && listener != null) {
                        listener.onLoadResult(unitId, success, errorCode);
                    }
                }
            });
        } else {
            mRetry.set(0);
            Log.d(TAG, "UnitId " + mUnitId + " has ready finish, ready size:" + mReady.size() + ".");
            if (listener != null) {
                listener.onLoadResult(mUnitId, true, 0);
            }
        }

    }

    private void onPrepareAdMobResult(AdMobApi adMobApi, String unitId, boolean success, int errorCode) {
        if (success) {
            mReady.add(adMobApi);
            mRetry.set(0);
            Log.d(TAG, "UnitId " + unitId + " has ready:" + mReady.size() + ".");
        }
        prepareAdMob();
    }

    /**
     * Each call made while the queue is short uses one try, and loading is allowed only while the
     * count stays below mRetryCount. With the defaults 1 and 3, the first call counts 1 and loads,
     * and a failed load retries at count 2. A second failure reaches 3, which stops loading, and
     * prepareAdMob resets the count.
     */
    private boolean needPrepare() {
        boolean needPrepare = false;
        if (mReady.size() < mReadyCount) {
            int tryCount = mRetry.incrementAndGet();
            Log.d(TAG, "UnitId " + mUnitId + " try count:" + tryCount + ".");
            needPrepare = tryCount < mRetryCount;
        }
        return needPrepare;
    }

    public void onResume() {
        for (AdMobApi adMobApi : mReady) {
            adMobApi.onResume();
        }
    }

    public void onPause() {
        for (AdMobApi adMobApi : mReady) {
            adMobApi.onPause();
        }
    }

    public void onDestroy() {
        for (AdMobApi adMobApi : mReady) {
            adMobApi.onDestroy();
        }
        mReady.clear();
        mRetry.set(0);
    }
}
