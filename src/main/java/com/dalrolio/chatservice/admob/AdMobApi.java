/*
 * Defines the ad contract: load with a unit id, show, check readiness and follow the activity
 * lifecycle. A Factory loads the Google implementation by class name at run time. If that class
 * cannot be loaded or built, the factory falls back to AdMobApiInner, which does nothing: it never
 * calls the load listener and always reports that it cannot show.
 */
package com.dalrolio.chatservice.admob;

import android.app.Activity;

import com.dalrolio.chatservice.chatui.log.SDKLog;

public interface AdMobApi {

    public interface OnLoadListener {

        public void onLoadResult(String unitId, boolean success, int errorCode);
    }

    public interface OnPlayListener {

        public void onPlayResult(String unitId, boolean success, int errorCode);
    }

    public void initAdMob(Activity activity, String unitId, OnLoadListener loadListener);

    public void showAdMob(Activity activity, OnPlayListener playListener);

    public boolean isCanShowAdMob();

    public void onResume();

    public void onPause();

    public void onDestroy();

    public static class AdMobApiInner implements AdMobApi {

        @Override
        public void initAdMob(Activity activity, String unitId, OnLoadListener loadListener) {

        }

        @Override
        public void showAdMob(Activity activity, OnPlayListener playListener) {

        }

        @Override
        public boolean isCanShowAdMob() {
            return false;
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {

        }
    }

    public static class Factory {

        private static final String TAG = "AdMobApi.Factory";

        private static final String GOOGLE_AD_MOB = "com.dalvaria.cok.admob.GoogleAdMobApiImpl";

        /**
         * Never returns null: any exception from the lookup, the instantiation or the cast is
         * logged and replaced by the no-op AdMobApiInner. Every call returns a new object.
         */
        public static AdMobApi create() {
            AdMobApi obj = null;
            try {
                Class<?> clazz = Class.forName(GOOGLE_AD_MOB);
                obj = (AdMobApi) clazz.newInstance();
            } catch (Exception e) {
                SDKLog.d(TAG, "create error", e);
                obj = new AdMobApiInner();
            }
            return obj;
        }
    }
}
