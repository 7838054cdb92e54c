/*
 * Static network and carrier helpers. The telephony and connectivity managers are fetched lazily
 * from the first Context passed and then shared by all calls. The two carrier checks compute their
 * answer once and cache it in Boolean fields, so later calls ignore SIM changes. getSystemProperty
 * reads a system property through reflection.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 网络工具类
 *
 */
public final class NetworkUtils {
    private static TelephonyManager telephonyManager;
    private static ConnectivityManager connectivityManager;
    /**
     * Null means not yet computed; once set, the cached value is returned for the life of the
     * process.
     */
    private static Boolean isChinaMobileCache;
    private static Boolean isChinaUnicomCache;

    /** 根据运营商代码末尾的网络代码判断，结果会被缓存 */
    public static boolean isChinaMobile(Context context) {
        if (isChinaMobileCache == null) {
            int i = -1;
            if (telephonyManager == null) {
                telephonyManager = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE));
            }

            String ope;
            if (telephonyManager == null) {
                ope = "";
            } else {
                ope = telephonyManager.getSimOperator();
                // Falls back to the registered network's operator code when the SIM reports none.
                if (TextUtils.isEmpty(ope)) {
                    ope = telephonyManager.getNetworkOperator();
                }
            }

            if (!TextUtils.isEmpty(ope) && ope.length() >= 5) {
                // Takes the last three digits when the code is longer than five characters, else
                // the last two. For example, "46000" gives "00" and so 0, while "310260" gives
                // "260".
                String mnc = ope.substring(ope.length()
                        - (ope.length() > 5 ? 3 : 2));
                try {
                    i = Integer.parseInt(mnc);
                } catch (Exception e) {

                }
            }
            // True only for parsed codes 0, 2 or 7. A missing, short or unparsable code leaves i
            // at -1 and caches false.
            isChinaMobileCache = new Boolean((0 == i) || (2 == i) || (7 == i));
        }

        return isChinaMobileCache.booleanValue();
    }

    public static boolean isNetworkConnected(Context context) {
        if (connectivityManager == null) {
            connectivityManager = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
        }

        // True only when an active network exists and reports itself connected.
        return (connectivityManager.getActiveNetworkInfo() != null)
                && (connectivityManager.getActiveNetworkInfo().isConnected());
    }

    /** 根据SIM卡运营商代码判断，结果会被缓存 */
    public static boolean isChinaUnicom(Context context) {
        if (isChinaUnicomCache == null) {
            if (telephonyManager == null) {
                telephonyManager = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE));
            }

            String operator;
            // Unlike isChinaMobile, this reads only the SIM operator and compares the full code
            // string, with no network fallback.
            if ((telephonyManager == null)
                    || (TextUtils.isEmpty(operator = telephonyManager.getSimOperator())))
                operator = "";

            isChinaUnicomCache = new Boolean(
                    ((operator.equals("46001")) || (operator.equals("46006"))));
        }

        return isChinaUnicomCache.booleanValue();
    }

    public static String getSystemProperty(String key) {
        String value = "";
        try {
            // Uses reflection on the hidden SystemProperties class; any failure is printed and the
            // initial value is returned.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get",
                    new Class[] { String.class });
            value = (String) get.invoke(null, new Object[] { key });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
