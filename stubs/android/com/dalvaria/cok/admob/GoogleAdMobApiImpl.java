/*
 * Stand-in for the Google Mobile Ads implementation that AdMobApi.Factory loads by this class name;
 * the ad service is not rebuilt and no registry serves it. An ad loads at once: initAdMob reports
 * success on the main thread. showAdMob shows a plain placeholder ad naming its unit over the
 * activity, counting down three seconds, then closes it and reports that it played to its end,
 * which earns the reward. Each instance holds one ad, which shows once.
 */
package com.dalvaria.cok.admob;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.dalrolio.chatservice.admob.AdMobApi;

public class GoogleAdMobApiImpl implements AdMobApi {
    private static final String TAG = "ads";
    private static final int AD_SECONDS = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUnitId;
    private boolean mLoaded;
    private Dialog mDialog;

    @Override
    public void initAdMob(Activity activity, final String unitId, final OnLoadListener loadListener) {
        mUnitId = unitId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                Log.i(TAG, "ad loaded for " + unitId);
                loadListener.onLoadResult(unitId, true, 0);
            }
        });
    }

    @Override
    public void showAdMob(Activity activity, final OnPlayListener playListener) {
        mLoaded = false;
        final TextView ad = new TextView(activity);
        ad.setTextSize(24);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF6A1B9A);
        ad.setGravity(Gravity.CENTER);
        ad.setMinHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(ad);
        mDialog.show();
        Log.i(TAG, "ad shown for " + mUnitId);
        mHandler.post(new Runnable() {
            private int mLeft = AD_SECONDS;

            @Override
            public void run() {
                if (mLeft > 0) {
                    ad.setText("Ad\n" + mUnitId + "\n" + mLeft--);
                    mHandler.postDelayed(this, 1000);
                } else {
                    mDialog.dismiss();
                    Log.i(TAG, "ad played to its end for " + mUnitId);
                    playListener.onPlayResult(mUnitId, true, 0);
                }
            }
        });
    }

    @Override
    public boolean isCanShowAdMob() {
        return mLoaded;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
