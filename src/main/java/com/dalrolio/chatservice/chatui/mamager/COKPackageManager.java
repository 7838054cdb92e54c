/*
 * Works out which distribution build of the app is running by comparing the application's package
 * name with a fixed set of package-name constants. Each build has a pair of checks. The Context
 * overload fetches the name through getPackageName, and the String overload does the actual
 * comparison. Each comparison calls equals on the constant, so a null name yields false instead of
 * throwing. getPackageName returns null when the context lookup fails, so every Context check then
 * reports false.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.content.Context;

import com.dalrolio.chatservice.chatui.log.SDKLog;

public class COKPackageManager {
    private static final String TAG = "COKPackageManager";
    // 包名
    private static final String PACKAGE_COK_GOOGLE = "com.dalvaria.cok.gp";
    /**
     * Matching is exact and case-sensitive: a package name matches only if it is identical to one
     * of these constants, with no prefix, suffix or pattern matching.
     */
    private static final String PACKAGE_COK_INNER = "com.mellaren.of.kings.inner";
    private static final String PACKAGE_COK_BETA = "com.dalvaria.cok.beta";
    private static final String PACKAGE_COK_CN1 = "com.dalvaria.cok.cn1";
    private static final String PACKAGE_COK_AMAZON = "com.dalvaria.cok.amazon";
    private static final String PACKAGE_COK_AU = "com.dalvaria.cok.au";
    private static final String PACKAGE_COK_CAFEBAZAAR = "com.dalvaria.cok.cafebazaar";
    private static final String PACKAGE_COK_GASH = "com.dalvaria.cok.gash";
    private static final String PACKAGE_COK_MYCARD = "com.dalvaria.cok.mycard";
    private static final String PACKAGE_COK_TSTORE = "com.dalvaria.cok.tstore";
    private static final String PACKAGE_COK_MI = "com.dalvaria.cok.mi";
    private static final String PACKAGE_COK_TX = "com.tencent.tmgp.cokqq";
    private static final String PACKAGE_COK_HUAWEI = "com.dalvaria.cok.huawei";
    private static final String PACKAGE_COK_VIVO = "com.dalvaria.cok.vivo";
    private static final String PACKAGE_COK_MIHY = "com.dalvaria.cok.mihy";
    private static final String PACKAGE_COK_EWAN = "com.dalvaria.cok.ewan";
    private static final String PACKAGE_COK_UC = "com.dalvaria.cok.uc";

    /**
     * Every Context overload looks the package name up again on each call; nothing is cached, so
     * repeated checks repeat the lookup.
     */
    public static boolean isInner(Context context) {
        return isInner(COKPackageManager.getPackageName(context));
    }

    /**
     * A name that differs only in case or has an extra suffix returns false, because equals
     * compares the whole string.
     */
    public static boolean isInner(String packageName) {
        return PACKAGE_COK_INNER.equals(packageName);
    }

    public static boolean isBeta(Context context) {
        return isBeta(COKPackageManager.getPackageName(context));
    }

    /**
     * Like every String overload here, it accepts null and returns false for it.
     */
    public static boolean isBeta(String packageName) {
        return PACKAGE_COK_BETA.equals(packageName);
    }

    public static boolean isCN1(Context context) {
        return isCN1(COKPackageManager.getPackageName(context));
    }

    public static boolean isCN1(String packageName) {
        return PACKAGE_COK_CN1.equals(packageName);
    }

    /**
     * Each build is checked independently. A name equal to none of the constants makes every check
     * return false, so callers need their own fallback for unknown builds.
     */
    public static boolean isGoogle(Context context) {
        return isGoogle(COKPackageManager.getPackageName(context));
    }

    public static boolean isGoogle(String packageName) {
        return PACKAGE_COK_GOOGLE.equals(packageName);
    }

    public static boolean isAmazon(Context context) {
        return isAmazon(COKPackageManager.getPackageName(context));
    }

    public static boolean isAmazon(String packageName) {
        return PACKAGE_COK_AMAZON.equals(packageName);
    }

    public static boolean isAu(Context context) {
        return isAu(COKPackageManager.getPackageName(context));
    }

    public static boolean isAu(String packageName) {
        return PACKAGE_COK_AU.equals(packageName);
    }

    public static boolean isCafebazaar(Context context) {
        return isCafebazaar(COKPackageManager.getPackageName(context));
    }

    public static boolean isCafebazaar(String packageName) {
        return PACKAGE_COK_CAFEBAZAAR.equals(packageName);
    }

    public static boolean isGash(Context context) {
        return isGash(COKPackageManager.getPackageName(context));
    }

    public static boolean isGash(String packageName) {
        return PACKAGE_COK_GASH.equals(packageName);
    }

    public static boolean isMycard(Context context) {
        return isMycard(COKPackageManager.getPackageName(context));
    }

    public static boolean isMycard(String packageName) {
        return PACKAGE_COK_MYCARD.equals(packageName);
    }

    public static boolean isTstore(Context context) {
        return isTstore(COKPackageManager.getPackageName(context));
    }

    public static boolean isTstore(String packageName) {
        return PACKAGE_COK_TSTORE.equals(packageName);
    }

    public static boolean isMi(Context context) {
        return isMi(COKPackageManager.getPackageName(context));
    }

    public static boolean isMi(String packageName) {
        return PACKAGE_COK_MI.equals(packageName);
    }

    /**
     * Same pattern as the other checks: the Context overload delegates to the String overload
     * after the package-name lookup.
     */
    public static boolean isTx(Context context){
        return isTx(COKPackageManager.getPackageName(context));
    }

    public static boolean isTx(String packageName){
        return PACKAGE_COK_TX.equals(packageName);
    }

    public static boolean isHuawei(Context context){
        return isHuawei(COKPackageManager.getPackageName(context));
    }

    public static boolean isHuawei(String packageName){
        return PACKAGE_COK_HUAWEI.equals(packageName);
    }

    public static boolean isVivo(Context context){
        return isVivo(COKPackageManager.getPackageName(context));
    }

    public static boolean isVivo(String packageName){
        return PACKAGE_COK_VIVO.equals(packageName);
    }

    public static boolean isMihy(Context context) {
        return isMihy(COKPackageManager.getPackageName(context));
    }

    public static boolean isMihy(String packageName) {
        return PACKAGE_COK_MIHY.equals(packageName);
    }

    public static boolean isEwan(Context context){
        return isEwan(COKPackageManager.getPackageName(context));
    }

    public static boolean isEwan(String packageName){
        return PACKAGE_COK_EWAN.equals(packageName);
    }

    /**
     * The Context checks are independent calls, so asking about several builds performs several
     * lookups; calling getPackageName once and passing the String to each overload avoids that.
     */
    public static boolean isUc(Context context){
        return isUc(COKPackageManager.getPackageName(context));
    }

    public static boolean isUc(String packageName){
        return PACKAGE_COK_UC.equals(packageName);
    }

    /**
     * Returns null when the context is null or getPackageName throws. The null context produces a
     * NullPointerException, which the catch below handles, and the failure is logged at debug
     * level through SDKLog.
     */
    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            SDKLog.d(TAG, "getPackageName err:", e);
        }
        // null is the only failure signal; the String overloads above treat it as matching no
        // build.
        return packageName;
    }
}
