/*
 * Reads the host application's identity from PackageManager into an AppInfo: package name, a
 * signature digest, label and versionCode. The signature digest is the hex of the MD5 of the hex
 * text of the first signing certificate. Returns null when the package lookup throws
 * NameNotFoundException.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelrenia.gamecenter.sdk.CryptoUtils;

import java.io.UnsupportedEncodingException;

class AppInfoLoader {
    // 读取宿主应用的包名、签名md5、名称和版本号
    public static AppInfo buildAppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            AppInfo appInfo = new AppInfo();
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            appInfo.setPackageName(packageInfo.packageName);

            // 签名的16进制串，先做md5，再转16进制
            byte[] signature_bytes = packageInfo.signatures[0].toByteArray();
            String appSign = null;
            if (signature_bytes != null) {
                String signature_str = (HmacSigner.toHex(
                        signature_bytes)).toString();

                try {
                    byte[] signature_md5pre = signature_str.getBytes("UTF-8");

                    // 计算md5
                    byte[] signature_md5 = CryptoUtils.md5(signature_md5pre);

                    // 转为16进制
                    appSign = HmacSigner.toHex(signature_md5)
                            .toString();
                } catch (UnsupportedEncodingException err) {
                    err.printStackTrace();
                }
            }
            // appSign stays null if the UTF-8 conversion failed.
            appInfo.setAppSign(appSign);
            appInfo.setAppName(pm.getApplicationLabel(applicationInfo));
            pm.getApplicationIcon(packageInfo.packageName);

            appInfo.setVersionCode(packageInfo.versionCode);

            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
