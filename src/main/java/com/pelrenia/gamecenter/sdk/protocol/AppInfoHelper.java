/*
 * Builds an AppInfo for the running package from PackageManager data (label, package name, icon
 * and version code) plus a signature digest computed by hashSignature. BaseRequest calls
 * buildAppInfo to fill its shared static copy.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelrenia.gamecenter.sdk.Md5Utils;

import java.io.UnsupportedEncodingException;

class AppInfoHelper {

    public static AppInfo buildAppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES is needed so that packageInfo.signatures is filled; only the first
            // signature feeds the hash.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            AppInfo appInfo = new AppInfo();
            appInfo.setAppName(pm.getApplicationLabel(packageInfo.applicationInfo).toString());
            byte[] bytes = packageInfo.signatures[0].toByteArray();
            appInfo.setAppSign(hashSignature(bytes));
            appInfo.setPackageName(packageInfo.packageName);
            appInfo.setIcon(pm.getApplicationIcon(packageInfo.packageName));
            appInfo.setVersionCode(packageInfo.versionCode);
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String hashSignature(byte[] signature) {
        String appSign = null;
        // Null input returns null. Otherwise the signature bytes are encoded with AesCipher, the
        // resulting text is hashed as UTF-8 with MD5, and the digest is encoded again with
        // AesCipher to give the stored sign.
        if (signature != null) {
            String t = AesCipher.encode(signature).toString();
            byte[] bg;
            try {
                bg = Md5Utils.md5Bytes(t.getBytes("UTF-8"));
                t = AesCipher.encode(bg).toString();
                appSign = t;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return appSign;
    }
}
