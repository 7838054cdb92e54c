/*
 * Creates a server order for the page's pending purchase off the UI thread, keeps the reply in the
 * page's accountInfo and then signals the page. A usable reply posts 30000 to the page's handler,
 * which starts the pay request. Missing purchase data, a non-positive amount, a failed request or
 * an empty code each call the page's sendMessage with 60000 instead.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;

class PaymentOrderThread extends Thread {
	final ViewPaymentPage page;
	
	PaymentOrderThread(ViewPaymentPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		if (page.buyInfo == null) {
			page.sendMessage(60000);
			return;
		}
		
		String orderId = page.buyInfo.getCpOrderId();
		String userInfo = page.buyInfo.getCpUserInfo();
		int amount = page.buyInfo.getAmount();
		
		if (amount <= 0) {
			StatsReporter.getInstance().report(RequestParams.create("pay", "1", 16, false, -1, page.appInfo));
			page.sendMessage(60000);
			return;
		}
		
		// Cleared first so that a reply from an earlier order can't pass the null check below when
		// this request throws.
		page.accountInfo = null;
		try {
			// The amount is multiplied by 100 before it is sent, so 6 goes out as "600".
			page.accountInfo = ProtocolFactory.createOrder(page.getContext(), orderId, userInfo, String.valueOf(amount * 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (page.accountInfo == null) {
			StatsReporter.getInstance().report(RequestParams.create("pay", "1", 15, false, -1, page.appInfo));
			page.sendMessage(60000);
		} else if (TextUtils.isEmpty(page.accountInfo.getCode())) {
			page.sendMessage(60000);
		} else {
			page.handler.sendEmptyMessage(30000);
		}
	}
}
