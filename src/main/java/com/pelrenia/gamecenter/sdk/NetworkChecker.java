/*
 * Tells HttpHelper whether the active mobile connection goes through an operator's WAP gateway.
 * useGatewayHost: the access point is one of cmwap, uniwap and 3gwap, so a plain-http request is
 * sent to the gateway with its real host in X-Online-Host. useGatewayProxy: the access point names
 * ctwap, so the client goes through that operator's proxy. Neither applies on Wi-Fi (type 1).
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

public final class NetworkChecker {
    private static final String[] GATEWAY_APNS = {"cmwap", "uniwap", "3gwap"};

    public static boolean useGatewayHost(Context context) {
        String apn = mobileApn(context);
        return apn != null && Arrays.asList(GATEWAY_APNS).contains(apn);
    }

    public static boolean useGatewayProxy(Context context) {
        String apn = mobileApn(context);
        return apn != null && apn.indexOf("ctwap") > -1;
    }

    private static String mobileApn(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        return info.getExtraInfo();
    }
}
