/*
 * Creates a payment order on a background thread from the page's buyInfo. It checks the amount,
 * multiplies it by 100, asks MessageFactory for an order and stores the response in
 * page.orderResult. Every failure posts 60000 through ViewPaymentPage.sendHandlerMessage. Success
 * posts 30000 to page.handler so the next step runs on the handler's thread.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;

class OrderCreateTask extends Thread {

	final ViewPaymentPage page; 
	
	OrderCreateTask(ViewPaymentPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		if (page.buyInfo == null) {
        	ViewPaymentPage.sendHandlerMessage(page, 60000);    
        	return;
        }
		String cpOrderNum = page.buyInfo.getCpOrderId();
		String attach = page.buyInfo.getCpUserInfo();
		int strPrice = page.buyInfo.getAmount();
		int amount = 0;
		// Amounts of zero or below are rejected with report event 16. For example, an amount of 6
		// passes and becomes fee 600, sent as the string "600".
		if (strPrice > 0)
			amount = strPrice;
		else {
			ReportManager.getInstance().send(
        			ReportParams.create("pay", "1", 
        					16, false, -1, page.appInfo));
			ViewPaymentPage.sendHandlerMessage(page, 60000);
			return;
		}
		int fee = amount * 100;
		// Reset first so that a thrown exception leaves null, which the check below treats as
		// failure with report event 15.
		page.orderResult = null;
		try {
			page.orderResult = MessageFactory.CreateOrderForAli(page.getContext(), cpOrderNum, attach,
	        		String.valueOf(fee));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (page.orderResult == null) {
			ReportManager.getInstance().send(
        			ReportParams.create("pay", "1", 
        					15, false, -1, page.appInfo));
			ViewPaymentPage.sendHandlerMessage(page, 60000);
			return;
		}
		
		String orderInfo = page.orderResult.getOrderInfo();
		if (TextUtils.isEmpty(orderInfo)) {
			ViewPaymentPage.sendHandlerMessage(page, 60000);
			return;
		} else {
			page.handler.sendEmptyMessage(30000);
		}
	}
	
}
