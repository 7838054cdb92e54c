/*
 * Holds the host app's package name, signature digest, label and version code as filled by
 * AppInfoLoader, and the icon that AppInfoHelper also sets; within this class only toString reads
 * the first four.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.graphics.drawable.Drawable;

class AppInfo {
    private String packageName;
    private String appSign;
    private CharSequence appName;
    private int versionCode;
    private Drawable icon;

    /**
     * packageInfo.versionCode
     */
    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;

    }

    void setAppName(CharSequence appName) {
        this.appName = appName;

    }

    void setPackageName(String packageName) {
        this.packageName = packageName;

    }

    void setIcon(Drawable icon) {
        this.icon = icon;
    }

    void setAppSign(String appSign) {
        if (appSign == null || appSign.equals("")) {
            this.appSign = null;
        }
        try {
            this.appSign = appSign;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "appName = " + this.appName + ", packageName = "
                + this.packageName + ", appSign = " + this.appSign
                + ",versionCode = " + this.versionCode;
    }

}
