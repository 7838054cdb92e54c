/*
 * Runs an Alipay payment for a payment page on whichever thread executes it, then posts the raw
 * result string to the page's handler as message 10000, where PaymentPageHandler parses it.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

final class AlipayPayRunnable implements Runnable {
	final ViewPaymentPage page;
	private String payInfo;

	public AlipayPayRunnable(ViewPaymentPage page, String fullInfo) {
		this.page = page;
		this.payInfo = fullInfo;
	}

	@Override
	public void run() {
		// 构造PayTask 对象
		final PayTask alipay = new PayTask((Activity) page.getContext());
		// 调用支付接口，获取支付结果
		Log.i("alipay", "payInfo " + payInfo);
		final String result = alipay.pay(payInfo, true);
		Log.i("alipay", "result " + result);
		
		Message msg = new Message();
		msg.what = 10000;
		msg.obj = result;

		page.handler.sendMessage(msg);
	}
}
