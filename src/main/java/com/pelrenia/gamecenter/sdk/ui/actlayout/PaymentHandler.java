/*
 * Routes payment-step codes to a ViewPaymentPage: success, failure, a new payment request or a
 * payment check. For code 10000 it parses a raw result String with PayResult and maps its status
 * to a Toast and the next step.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.PayResult;

class PaymentHandler extends Handler {
    final ViewPaymentPage page;

    PaymentHandler(ViewPaymentPage paymentPage) {
        super();
        page = paymentPage;
    }

    /**
     * handleMessage is overridden, so unmatched codes fall out of the switch with no action.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
        case 50000: 
            page.onPaySuccess();
            break;
        case 30000: 
            page.requestPayment();
            break;
        case 60000: 
            page.onPayFail();
            break;
        case 40000: 
            page.startPayCheck();
            break;
        case 10000: 
            // obj must be the raw result String for PayResult to parse.
            PayResult payResult = new PayResult((String)message.obj);
            payResult.getResult();

            String resultStatus = payResult.getResultStatus();
            // 9000：支付成功，8000：支付结果确认中，其他：支付失败
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(page.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                // Even on 9000 the page runs startPayCheck rather than calling onPaySuccess
                // directly.
                page.startPayCheck();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(page.getContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                // A pending result (8000) takes the same onPayFail path as a failure, after its
                // own Toast.
                page.onPayFail();
            } else {
                Toast.makeText(page.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                page.onPayFail();
            }
            break;
        }
    }
}
