/*
 * Shows a verification-code card and starts a SendTokenTask the first time the page resumes. The
 * handler receives the send-code click as 50000, the confirm click as 30000 and postMessage
 * strings as 40000. timerHandler is created alongside it. submitVerify shows a non-cancelable
 * progress dialog and starts a VerifyPhoneRegisterThread, and releaseResources clears and nulls
 * both handlers so later posts are dropped.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.TitleBarView;
import com.pelrenia.gamecenter.sdk.VerifyCodeView;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;

public class ViewVerifyPhone extends ActionView implements OnClickListener, OnFocusChangeListener {

	private TitleBarView titleBar;
	Intent intent3;
	VerifyCodeView verifyForm;
	private ProgressDialog progressDialog;
	CountdownThread helper;
	Handler handler, timerHandler;
	Boolean firstShow;

	/**
	 * 0 is the value of Activity.RESULT_CANCELED; it is the result set when the title bar's left
	 * button is pressed.
	 */
	public static final int resultCode = 0;

	public ViewVerifyPhone(Context context, Intent intent) {
		super(context, intent);
		firstShow = true;
		handler = new VerifyPhoneHandler(this);
		timerHandler = new VerifyCallbackHandler(this);
	}

	@Override
	protected RelativeLayout.LayoutParams createRootParams() {
		rootLayout.setBackgroundColor(0x50000000);
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onConfigChanged(Configuration newConfig) {

	}

	@Override
	protected View createContentView() {

		RelativeLayout container = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams carLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		container.setLayoutParams(carLP);

		LinearLayout card = new LinearLayout(getContext());
		Drawable dWhite = ResourceManager.getInstance().getDrawable(-1894504709);

		card.setBackgroundDrawable(dWhite);
		card.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams tlLP = new RelativeLayout.LayoutParams(
				scaleForDensity(690),
				scaleForDensity(670));

		tlLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		container.addView(card, tlLP);

		// title bar
		titleBar = new TitleBarView(getContext(), this);
		titleBar.setTitleAndColor(658928001, 0xff000000);
		titleBar.showLeftButton(-966555247, -1575181264);
		titleBar.setTitleSize(35);
		titleBar.setBottomImageVisible(true);
		LinearLayout.LayoutParams tbLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				scaleForDensity(100));
		card.addView(titleBar, tbLP);

		// form
		intent3 = getIntent();
		verifyForm = new VerifyCodeView(getContext(), this, this, intent3);
		LinearLayout.LayoutParams pwLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwLP.topMargin = scaleForDensity(25);
		card.addView(verifyForm, pwLP);

		return container;
	}

	@Override
	protected void setupViews() {
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResumed() {
		// the token task runs only on the first show
		if (firstShow) {
			new SendTokenTask(this).start();
			firstShow = false;
		}
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	/**
	 * Both handlers are cleared, because messages queued on either one could otherwise still reach
	 * this page.
	 */
	@Override
	protected void releaseResources() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
			timerHandler = null;
		}
	}

	/**
	 * The title-bar left button sets result 0 before finishing, while the back key in onKeyDown
	 * finishes without setting one. The send-code button queues 50000. The confirm button queues
	 * 30000 and reports a "login" event with code 53.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == this.titleBar.getLeftButtonId()) {
			((Activity) this.getContext()).setResult(resultCode);
			finishActivity(this.context);
		} else if (id == verifyForm.getSendCodeButtonId()) {
			handler.sendEmptyMessage(50000);
		} else if (id == verifyForm.getConfirmButtonId()) {
			handler.sendEmptyMessage(30000);
			ReportManager.getInstance().send(ReportParams.create("login", "1", 53, false, -1L, appInfo));
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity(this.getContext());
			return true;
		}
		return false;
	}

	/**
	 * Reads the handler once into a local; after release the string is dropped.
	 */
	static void postMessage(ViewVerifyPhone act, String ret) {
		Handler handler = act.handler;
		if (handler != null) {
			Message msg = handler.obtainMessage(40000, ret);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Clears the field only when the dialog was showing; any exception from dismiss is printed and
	 * swallowed.
	 */
	static void dismissProgress(ViewVerifyPhone act) {
		try {
			if (act.progressDialog != null && act.progressDialog.isShowing()) {
				act.progressDialog.dismiss();
				act.progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the register thread without checking the form here. A progress dialog already held is
	 * reused; otherwise a new non-cancelable one is shown first.
	 */
	static void submitVerify(ViewVerifyPhone act) {
		if (act.progressDialog == null) {
			String msg = ResourceManager.getInstance().getString(-1695870775);
			act.progressDialog = ProgressDialog.show(act.getContext(), null, msg);
			act.progressDialog.setCancelable(false);
		}
		(new VerifyPhoneRegisterThread(act)).start();
	}

}
