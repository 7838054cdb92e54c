/*
 * Runs one purchase flow on a background thread: it checks the network, logs in if no session can
 * be restored, then opens a pay action screen and maps that screen's outcome to a code for the pay
 * listener. The thread blocks on its own monitor while the login and action callbacks store their
 * results and wake it.
 */
package com.pelrenia.gamecenter.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.pelrenia.gamecenter.sdk.account.AccountUtils;
import com.pelrenia.gamecenter.sdk.entry.HyBuyInfo;
import com.pelrenia.gamecenter.sdk.protocol.LoginSession;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

public class PayThread extends Thread implements OnLoginProcessListener,
		ActionTransferCallback {

	private Activity activity;
	private HyBuyInfo buyInfo;
	private OnPayProcessListener payListener;
	private DataAction actionData;
	/**
	 * Integer.MIN_VALUE means no login result has arrived yet; run waits until this field changes.
	 */
	private int loginResult = Integer.MIN_VALUE;
	
	public PayThread(Activity activity, 
			HyBuyInfo buyInfo, OnPayProcessListener payListener) {
		this.activity = activity;
		this.buyInfo = buyInfo;
		this.payListener = payListener;
	}
	
	@Override
	public void finishLoginProcess(int result) {
		// Sets the field and notifies under the same lock that run waits on, so a result that
		// arrives early is still seen.
		synchronized (this) {
			loginResult = result;
			notifyAll();
		}
	}

	@Override
	public void onAction(DataAction data) {
		synchronized (this) {
			actionData = data;
			notifyAll();
		}
	}

	@Override
	public void run() {
		if (!DeviceUtils.isNetworkAvailable(activity)) {
			payListener.finishPayProcess(-18003);
		} else {
			if (LoginSession.restoreSession() == null) {
				AccountUtils.login(activity, this, true, false);
				try {
					synchronized (this) {
						// The loop rechecks the field under the lock, so a spurious wake-up goes
						// back to waiting.
						while (loginResult == Integer.MIN_VALUE) {
							this.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(loginResult != 0) {
					payListener.finishPayProcess(-102);
					return;
				}
			}
			
			Bundle data = new Bundle();
			data.putParcelable("BuyInfo", buyInfo);
			ActionTransfor.start(activity,
					ResourceStrings.textSeven,
					new DataAction(data), this, true);
			
			try {
				synchronized (this) {
					while (actionData == null) {
						this.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// An OK result with a code other than 0 or -18005 sends nothing to the listener.
			if(actionData.result == ActionResult.ACTION_OK) {
				if(actionData.resultCode == 0) {
					payListener.finishPayProcess(0);
				} else if(actionData.resultCode == -18005) {
					payListener.finishPayProcess(-18005);
				}
			} else if(actionData.result == ActionResult.ACTION_CANCEL) {
				payListener.finishPayProcess(-18004);
			} else if(actionData.result == ActionResult.ACTION_FAIL) {
				payListener.finishPayProcess(-18003);
			}
		}
	}
}
