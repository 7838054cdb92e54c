/*
 * Click handler that flips the pay mode in the shared HyCommplatform app info between common and
 * simple. It then relabels ActTest's payModeButton to name the mode the next click will choose.
 * Because the change lives in the app info, later readers of the pay mode see the new value.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.entry.PayMode;

class PayModeToggleListener implements View.OnClickListener {
	
	final ActTest activity;
	
	PayModeToggleListener(ActTest act) {
		super();
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if(HyCommplatform.getInstance().getAppInfo().getPayMode()==PayMode.common){
			HyCommplatform.getInstance().getAppInfo().setPayMode(PayMode.simple);
			activity.payModeButton.setText("切换为大众付方式");
		}else{
			HyCommplatform.getInstance().getAppInfo().setPayMode(PayMode.common);
			activity.payModeButton.setText("切换为快捷支付方式");
		}
	}
	
}
