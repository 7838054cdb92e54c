/*
 * Keeps one AdMobEngine per ad unit id in a concurrent map and moves all engine work onto the main
 * thread through a Handler bound to the main Looper. init must run first, because it supplies the
 * Activity used to build engines and creates the Handler that every public call posts to. Loading,
 * showing and readiness checks reach engines only on the main thread. A readiness query from
 * another thread blocks its caller until the posted check returns. Lifecycle calls go to every
 * engine, and onDestroy drops queued work and empties the map.
 */
package com.dalrolio.chatservice.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdMobManager {
    private static final String TAG = "AdMobManager";

    public static final String UNIT_ID = "YOUR_ADMOB_UNIT_ID";
    public static final String UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917";
    /**
     * READY_COUNT and RETRY_COUNT are the defaults given to new engines when initAdMob is called
     * without counts of its own.
     */
    protected static final int READY_COUNT = 1;
    protected static final int RETRY_COUNT = 3;
    private Activity mContext;
    private Handler mHandler;
    /**
     * Keyed by unit id; an engine is created once and reused by later initAdMob calls until
     * onDestroy clears the map.
     */
    private final Map<String, AdMobEngine> mEngines = new ConcurrentHashMap<>();

    public static AdMobManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static final AdMobManager instance = new AdMobManager();
    }

    /**
     * Must be called before any other method: every posting call dereferences mHandler, and each
     * new engine receives mContext.
     */
    public void init(Activity context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void initAdMob(String unitId) {
        initAdMob(unitId, null);
    }

    public void initAdMob(String unitId, AdMobApi.OnLoadListener listener) {
        initAdMob(unitId, READY_COUNT, RETRY_COUNT, listener);
    }

    public void initAdMob(final String unitId, final int readyCount, final int retryCount) {
        initAdMob(unitId, readyCount, retryCount, null);
    }

    /**
     * Returns at once and the work runs later on the main thread, so any listener is called from
     * the main thread, not from the caller's thread.
     */
    public void initAdMob(final String unitId, final int readyCount, final int retryCount, final AdMobApi.OnLoadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initAdMobOnMainThread(unitId, readyCount, retryCount, listener);
            }
        });
    }

    /**
     * Returns false when the check finds nothing ready, throws, or does not finish within the
     * wait. A null or empty unitId asks whether any engine at all is ready.
     */
    public boolean isCanShowAdMob(final String unitId) {
        boolean isAdMobReady = false;
        try {
            if (isMainThread()) {
                isAdMobReady = isCanShowAdMobOnMainThread(unitId);
            } else {
                final CountDownLatch latch = new CountDownLatch(1);
                // the check runs on the main thread; wait up to 2 seconds for its result
                final boolean[] result = new boolean[1];
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result[0] = isCanShowAdMobOnMainThread(unitId);
                        latch.countDown();
                    }
                });
                latch.await(2, TimeUnit.SECONDS);
                SDKLog.d(TAG, "isCanShowAdMob result:" + result[0]);
                isAdMobReady = result[0];
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isCanShowAdMob err:", e);
        }
        return isAdMobReady;
    }

    public boolean isCanShowAdMob() {
        return isCanShowAdMob(null);
    }

    public void showAdMob(final Activity activity, final String unitId, final AdMobApi.OnPlayListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAdMobOnMainThread(activity, unitId, listener);
            }
        });
    }

    /**
     * Passes a null unit id, so the first ready engine found is shown.
     */
    public void showAdMob(final Activity activity, final AdMobApi.OnPlayListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAdMobOnMainThread(activity, null, listener);
            }
        });
    }

    /**
     * An empty unitId creates no engine; the listener is told of the failure with
     * onLoadResult(unitId, false, -1).
     */
    private void initAdMobOnMainThread(String unitId, int readyCount, int retryCount, AdMobApi.OnLoadListener listener) {
        if (!TextUtils.isEmpty(unitId)) {
            prepareAdMob(unitId, readyCount, retryCount, listener);
        } else {
            Log.e(TAG, "Context or UnitId is null!");
            if (listener != null) {
                listener.onLoadResult(unitId, false, -1);
            }
        }
    }

    private void showAdMobOnMainThread(Activity activity, String unitId, AdMobApi.OnPlayListener listener) {
        // A missing or finishing activity shows nothing, and the listener is not called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a unit id, the first ready engine in the map's iteration order is shown.
        // ConcurrentHashMap gives no fixed order, so when two units are ready, either may play.
        if (TextUtils.isEmpty(unitId)) {
            for (AdMobEngine engine : mEngines.values()) {
                if (engine != null && engine.isCanShowAdMob()) {
                    engine.showAdMob(activity, listener);
                    break;
                }
            }
        } else {
            // A named unit is handed to its engine even when that engine is not ready, and an
            // unknown unit is silently ignored.
            if (mEngines.containsKey(unitId)) {
                AdMobEngine engine = mEngines.get(unitId);
                engine.showAdMob(activity, listener);
            }
        }
    }

    public boolean isCanShowAdMobOnMainThread(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            for (AdMobEngine engine : mEngines.values()) {
                if (engine != null && engine.isCanShowAdMob()) {
                    return true;
                }
            }
        } else {
            if (mEngines.containsKey(unitId)) {
                AdMobEngine engine = mEngines.get(unitId);
                if (engine != null && engine.isCanShowAdMob()) {
                    return true;
                }
            }
        }
        return false;
    }


    private void prepareAdMob(String unitId) {
        AdMobEngine engine = mEngines.get(unitId);
        if (engine == null) {
            engine = new AdMobEngine(mContext, unitId);
            mEngines.put(unitId, engine);
        }
        engine.prepareAdMob();
    }

    /**
     * If an engine for unitId already exists, readyCount and retryCount are ignored and only
     * prepareAdMob(listener) is repeated on it.
     */
    private void prepareAdMob(String unitId, int readyCount, int retryCount, AdMobApi.OnLoadListener listener) {
        AdMobEngine engine = mEngines.get(unitId);
        if (engine == null) {
            engine = new AdMobEngine(mContext, unitId, readyCount, retryCount);
            mEngines.put(unitId, engine);
        }
        engine.prepareAdMob(listener);
    }

    public void onResume() {
        for (AdMobEngine engine : mEngines.values()) {
            engine.onResume();
        }
    }

    public void onPause() {
        for (AdMobEngine engine : mEngines.values()) {
            engine.onPause();
        }
    }

    public void onDestroy() {
        // Removes queued init and show runnables so they cannot run against the engines destroyed
        // below.
        mHandler.removeCallbacksAndMessages(null);
        for (AdMobEngine engine : mEngines.values()) {
            engine.onDestroy();
        }
        mEngines.clear();
        mContext = null;
    }

    /**
     * Compares the main Looper with the calling thread's Looper. A thread without a Looper gets
     * null there and so counts as not main.
     */
    private boolean isMainThread() {
        boolean isMainThread = false;
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                isMainThread = true;
            }
        } catch (Exception e) {
        }
        return isMainThread;
    }


}
