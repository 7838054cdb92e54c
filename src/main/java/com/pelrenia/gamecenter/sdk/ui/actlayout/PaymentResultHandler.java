/*
 * Handles payment events for ViewPaymentPage on this handler's thread, mapping message codes to
 * page actions. Code 10000 carries the raw result string from the payment SDK, which is parsed
 * into a PayResult and turned into a toast, a report event and a success or failure callback. The
 * other codes run the order step, start an OrderCreateTask, or go straight to the success or
 * failure callback.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.PayResult;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;

class PaymentResultHandler extends Handler {

	final ViewPaymentPage page;
	
	PaymentResultHandler(ViewPaymentPage page) {
		this.page = page;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10000:
			PayResult payResult = new PayResult((String) msg.obj);

            String resultInfo = payResult.getResultStatus();

            // Only status "9000" counts as success. "8000" and every other status, including null,
            // end in onPayFailure and differ only in the toast text and the report event (17
            // versus 18).
            if (TextUtils.equals(resultInfo,"9000")) { // 支付成功
            	Toast.makeText(page.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
            	
            	ReportManager.getInstance().send(
            			ReportParams.create("pay", "1", 
            					14, false, -1, page.appInfo));
            	ViewPaymentPage.onPaySuccess(page);
            } else { 
            	// 支付结果确认中或支付失败
            	if (TextUtils.equals(resultInfo, "8000")) { // 支付结果确认中
            		Toast.makeText(page.getContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            		
            		ReportManager.getInstance().send(
                			ReportParams.create("pay", "1", 
                					17, false, -1, page.appInfo));
            	} else {
            		Toast.makeText(page.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            		
            		ReportManager.getInstance().send(
                			ReportParams.create("pay", "1", 
                					18, false, -1, page.appInfo));
            		
            	}
            	ViewPaymentPage.onPayFailure(page);
            }
            break;
        case 30000:
            // 30000 is the code OrderCreateTask posts to page.handler once an order with non-empty
            // order info exists.
            page.startOrderTask();
            break;
        case 40000:
        	// Each 40000 message starts a separate thread, so repeated messages send repeated
        	// order requests.
        	new OrderCreateTask(page).start();
            break;
        case 50000:
        	ViewPaymentPage.onPaySuccess(page);
        	break;
        case 60000:
        	ViewPaymentPage.onPayFailure(page);
            break;
        default:
            break;
        }
    }
}
