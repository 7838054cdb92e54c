/*
 * Calls PayTask.pay with the order string and posts the raw result to page.handler as code 10000,
 * so it is handled on that handler's thread. The page's context is cast to Activity, so it must be
 * one.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayTask implements Runnable {

	private String orderInfo;
	
	final ViewPaymentPage page;
	
	 public AlipayPayTask(ViewPaymentPage page, String info) {
		 this.page = page;
		 orderInfo = info;
	 }
	
	@Override
	public void run() {
	    PayTask alipay = new PayTask((Activity) page.getContext());
	    // 调用支付结果，开始支付
	    String result = alipay.pay(orderInfo, true);

	    Message msg = new Message();
	    msg.what = 10000;
	    msg.obj = result;
	    
	    page.handler.sendMessage(msg);
	}

}
