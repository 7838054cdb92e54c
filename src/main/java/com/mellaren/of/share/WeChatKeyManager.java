/*
 * Picks which WeChat app id key applies to the running build by comparing the app's package name
 * against a fixed table. It returns the key's name, such as WECHAT_APP_ID_MI, not an id value. Any
 * package not in the table falls back to the GOOGLE key.
 */
package com.mellaren.of.share;

import android.content.Context;

/**
 * <pre>
 *     desc   : WeChat KeyManager, resolve multi-app resolution
 * </pre>
 */
public class WeChatKeyManager {
    /**
     * Each PACKAGE_ constant pairs with the KEY_ constant of the same suffix. Adding a build means
     * adding both constants and a branch in getApiKey.
     */
    private static final String PACKAGE_COK_MI      = "com.dalvaria.cok.mi";
    private static final String PACKAGE_COK_TX      = "com.tencent.tmgp.cokqq";
    private static final String PACKAGE_COK_GOOGLE  = "com.dalvaria.cok.gp";
    private static final String PACKAGE_COK_HUAWEI  = "com.dalvaria.cok.huawei";
    private static final String PACKAGE_COK_VIVO    = "com.dalvaria.cok.vivo";
    private static final String PACKAGE_COK_MIHY    = "com.dalvaria.cok.mihy";
    private static final String PACKAGE_COK_EWAN    = "com.dalvaria.cok.ewan";
    private static final String PACKAGE_COK_UC      = "com.dalvaria.cok.uc";
    private static final String PACKAGE_COK_BETA    = "com.dalvaria.cok.beta";
    private static final String PACKAGE_COK_CN1     = "com.dalvaria.cok.cn1";

    private static final String KEY_COK_MI          = "WECHAT_APP_ID_MI";
    private static final String KEY_COK_TX          = "WECHAT_APP_ID_TX";
    private static final String KEY_COK_GOOGLE      = "WECHAT_APP_ID_GOOGLE";
    private static final String KEY_COK_HUAWEI      = "WECHAT_APP_ID_HUAWEI";
    private static final String KEY_COK_VIVO        = "WECHAT_APP_ID_VIVO";
    private static final String KEY_COK_MIHY        = "WECHAT_APP_ID_MIHY";
    private static final String KEY_COK_EWAN        = "WECHAT_APP_ID_EWAN";
    private static final String KEY_COK_UC          = "WECHAT_APP_ID_UC";
    private static final String KEY_COK_BETA        = "WECHAT_APP_ID_BETA";
    private static final String KEY_COK_CN1         = "WECHAT_APP_ID_CN1";

    /**
     * Compares the package name with each known package in turn and returns the first match.
     * Example: "com.dalvaria.cok.vivo" gives "WECHAT_APP_ID_VIVO". The PACKAGE_COK_GOOGLE branch and
     * the final else return the same key, so any unknown package name also gives
     * "WECHAT_APP_ID_GOOGLE".
     */
    public static String getApiKey(Context appContext) {
        String packageName = appContext.getPackageName();
        String key;
        if (PACKAGE_COK_MI.equals(packageName)) {
            key = KEY_COK_MI;
        } else if (PACKAGE_COK_TX.equals(packageName)) {
            key = KEY_COK_TX;
        } else if (PACKAGE_COK_HUAWEI.equals(packageName)) {
            key = KEY_COK_HUAWEI;
        } else if (PACKAGE_COK_CN1.equals(packageName)) {
            key = KEY_COK_CN1;
        } else if (PACKAGE_COK_GOOGLE.equals(packageName)) {
            key = KEY_COK_GOOGLE;
        } else if (PACKAGE_COK_VIVO.equals(packageName)) {
            key = KEY_COK_VIVO;
        } else if (PACKAGE_COK_MIHY.equals(packageName)) {
            key = KEY_COK_MIHY;
        } else if (PACKAGE_COK_EWAN.equals(packageName)) {
            key = KEY_COK_EWAN;
        } else if (PACKAGE_COK_UC.equals(packageName)) {
            key = KEY_COK_UC;
        } else if (PACKAGE_COK_BETA.equals(packageName)) {
            key = KEY_COK_BETA;
        } else {
            key = KEY_COK_GOOGLE;
        }
        return key;
    }
}
