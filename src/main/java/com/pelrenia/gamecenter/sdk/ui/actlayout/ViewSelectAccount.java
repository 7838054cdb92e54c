/*
 * Shows a LoggingInView centered on a translucent backdrop and schedules message 20000 to fire two
 * seconds after construction. Clicking the view's left button sets accountSelected, cancels that
 * pending message and posts message 10000 carrying 30002 instead. postMessage posts 10000 with any
 * other integer. completeWithResult ends the action with ACTION_OK plus the given code and
 * finishes the activity.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.LoggingInView;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

public class ViewSelectAccount extends ActionView implements OnClickListener {

	/**
	 * Starts false and becomes true only on the left-button click; nothing in this class resets
	 * it.
	 */
	public boolean accountSelected;
	private LoggingInView accountList;
	private Handler handler;

	public ViewSelectAccount(Context context, Intent intent) {
		super(context, intent);
		handler = new SelectAccountHandler(this);
		accountSelected = false;
		// This delayed message is the path taken when no click arrives within 2000 ms.
		handler.sendEmptyMessageDelayed(20000, 2000L);
	}

	@Override
	protected RelativeLayout.LayoutParams createRootParams() {
		rootLayout.setBackgroundColor(0x50000000);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		return p;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onConfigChanged(Configuration newConfig) {
	}

	@Override
	protected View createContentView() {
		LinearLayout container = new LinearLayout(getContext());
		container.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams pLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		container.setLayoutParams(pLP);

		accountList = new LoggingInView(getContext(), this);
		LinearLayout.LayoutParams tlLayoutParams = new LinearLayout.LayoutParams(
				scaleForDensity(690),
				scaleForDensity(670));
		container.addView(accountList, tlLayoutParams);

		return container;
	}

	@Override
	protected void setupViews() {
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResumed() {
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == this.accountList.getSwitchButtonId()) {
			accountSelected = true;
			// Removing 20000 before posting stops the timed path from also running after a choice
			// has been made.
			handler.removeMessages(20000);
			handler.sendMessage(handler.obtainMessage(10000, Integer.valueOf(30002)));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Unlike the other pages, this handler is never nulled here, so it is used without a null
	 * check.
	 */
	static void postMessage(ViewSelectAccount act, int msg) {
		act.handler.sendMessage(act.handler.obtainMessage(
				10000, Integer.valueOf(msg)));
	}

	static void completeWithResult(ViewSelectAccount act, int resultCode) {
		act.finishWithResult(ActionResult.ACTION_OK, resultCode);
		finishActivity(act.getContext());
	}

}
