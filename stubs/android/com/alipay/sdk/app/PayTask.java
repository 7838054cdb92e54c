/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Billing is
 * not rebuilt: pay logs the order it was handed and answers, as Alipay's own result string, that
 * nothing was paid (resultStatus 6001). Only the members the game center SDK calls are here.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("alipay", "PayTask.pay(" + orderInfo + ") from " + activity.getClass().getName()
                + ": not paid");
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
