/*
 * Dispatches payment-flow messages to the page on the handler's thread. 30000 starts the pay
 * request, 40000 starts polling, 50000 and 60000 call the success and failure paths, and 10000
 * interprets an Alipay result string. For each Alipay outcome it shows a toast, reports a pay
 * statistic and then calls the page's success or failure path.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.PayResult;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.StatsReporter;

class PaymentPageHandler extends Handler {
	final ViewPaymentPage page;
	
	PaymentPageHandler(ViewPaymentPage page) {
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 30000:
			page.startPayRequest();
			break;
		case 40000:
			page.startPolling();
			break;
		case 50000:
			page.onPaySuccess();
			break;
		case 60000:
			page.onPayFailure();
			break;
		case 10000:
			// result string returned by the Alipay task
			PayResult result = new PayResult((String) msg.obj);
			result.parse();
			
			String resultStatus = result.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(page.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
				StatsReporter.getInstance().report(RequestParams.create("pay", "1", 14, false, -1, page.appInfo));
				page.onPaySuccess();
			} else {
				// "8000"代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(page.getContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
					StatsReporter.getInstance().report(RequestParams.create("pay", "1", 17, false, -1, page.appInfo));
					// A pending result ends on this page's failure path, but it is reported under
					// its own statistic code, 17.
					page.onPayFailure();
				} else {
					// 其他值判断为支付失败
					Toast.makeText(page.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
					StatsReporter.getInstance().report(RequestParams.create("pay", "1", 18, false, -1, page.appInfo));
					page.onPayFailure();
				}
			}
			
			break;
		}
	}
}
