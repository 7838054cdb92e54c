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
    private static Boolean isChinaMobileCache;
    private static Boolean isChinaUnicomCache;

    /** 根据运营商代码末尾的网络代码判断，结果会被缓存 */
    public static boolean isChinaMobile(Context paramContext) {
        if (isChinaMobileCache == null) {
            int i = -1;
            if (telephonyManager == null) {
                telephonyManager = ((TelephonyManager) paramContext
                        .getSystemService(Context.TELEPHONY_SERVICE));
            }

            String ope;
            if (telephonyManager == null) {
                ope = "";
            } else {
                ope = telephonyManager.getSimOperator();
                if (TextUtils.isEmpty(ope)) {
                    ope = telephonyManager.getNetworkOperator();
                }
            }

            if (!TextUtils.isEmpty(ope) && ope.length() >= 5) {
                String str20 = ope.substring(ope.length()
                        - (ope.length() > 5 ? 3 : 2));
                try {
                    i = Integer.parseInt(str20);
                } catch (Exception localException) {

                }
            }
            isChinaMobileCache = new Boolean((0 == i) || (2 == i) || (7 == i));
        }

        return isChinaMobileCache.booleanValue();
    }

    public static boolean isNetworkConnected(Context paramContext) {
        if (connectivityManager == null) {
            connectivityManager = ((ConnectivityManager) paramContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
        }

        return (connectivityManager.getActiveNetworkInfo() != null)
                && (connectivityManager.getActiveNetworkInfo().isConnected());
    }

    /** 根据SIM卡运营商代码判断，结果会被缓存 */
    public static boolean isChinaUnicom(Context paramContext) {
        if (isChinaUnicomCache == null) {
            if (telephonyManager == null) {
                telephonyManager = ((TelephonyManager) paramContext
                        .getSystemService(Context.TELEPHONY_SERVICE));
            }

            String str;
            if ((telephonyManager == null)
                    || (TextUtils.isEmpty(str = telephonyManager.getSimOperator())))
                str = "";

            isChinaUnicomCache = new Boolean(
                    ((str.equals("46001")) || (str.equals("46006"))));
        }

        return isChinaUnicomCache.booleanValue();
    }

    public static String getSystemProperty(String paramString) {
        String str = "";
        try {
            Class localClass = Class.forName("android.os.SystemProperties");
            Method localMethod = localClass.getMethod("get",
                    new Class[] { String.class });
            str = (String) localMethod.invoke(null, new Object[] { paramString });
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        return str;
    }
}
