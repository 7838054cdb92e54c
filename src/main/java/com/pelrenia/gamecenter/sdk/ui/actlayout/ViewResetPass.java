/*
 * Shows a centered card with a title bar and a LoginFormView2. It checks that the form's two
 * fields hold an accepted and identical password, then runs a ResetPassTask behind a
 * non-cancelable progress dialog. The submit click goes through the handler as message 30000.
 * Validation errors, and any string sent through postMessage, arrive as message 40000. A request-3
 * result that comes back OK with data becomes this activity's result before it finishes, and
 * releaseResources clears and nulls the handler so later posts are dropped.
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

import com.pelrenia.gamecenter.sdk.LoginFormView2;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.TitleBarView;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

public class ViewResetPass extends ActionView implements OnClickListener, OnFocusChangeListener {
	private TitleBarView titleBar;
	LoginFormView2 resetForm;
	private ProgressDialog progressDialog;
	Handler handler = new ResetPassHandler(this);

	public ViewResetPass(Context context, Intent intent) {
		super(context, intent);

	}

	/**
	 * The first argument is compared with request code 3 and the second with -1, the value of
	 * Activity.RESULT_OK. Only that pairing with non-null data is forwarded; otherwise the page
	 * stays open.
	 */
	@Override
	public void onActivityResult(int resultCode, int data, Intent intent) {
		if (resultCode == 3 && data == -1 && intent != null) {
			((Activity) this.getContext()).setResult(Activity.RESULT_OK, intent);
			finishActivity(this.getContext());
		}
	}

	/**
	 * Every message from this page uses what code 40000, the same code postMessage sends.
	 */
	private void sendMessage(String message) {
		if (handler != null) {
			Message msg = handler.obtainMessage(40000, message);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected RelativeLayout.LayoutParams createRootParams() {
		rootLayout.setBackgroundColor(0x50000000);
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
	}

	@Override
	public void onConfigChanged(Configuration newConfig) {

	}

	/**
	 * Uses the same layout as the registration card: 690 by 670 scaled units centered, a 100-unit
	 * title bar, and the form 25 units below it. resetForm is assigned here and later read by
	 * submitReset.
	 */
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
		titleBar.setTitleAndColor(1485437338, 0xff000000);
		titleBar.showLeftButton(-966555247, -1575181264);
		titleBar.setTitleSize(35);
		titleBar.setBottomImageVisible(true);
		LinearLayout.LayoutParams tbLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				scaleForDensity(100));
		card.addView(titleBar, tbLP);

		// form
		resetForm = new LoginFormView2(getContext(), this, this);
		LinearLayout.LayoutParams pwLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwLP.topMargin = scaleForDensity(25);
		card.addView(resetForm, pwLP);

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
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected void releaseResources() {
		// Clearing and nulling the handler makes sendMessage and postMessage silent no-ops after
		// release.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * The left title-bar button finishes without setting a result. The form's submit button queues
	 * message 30000 and reports a "login" event with code 52.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == this.titleBar.getLeftButtonId()) {
			finishActivity(this.getContext());
		} else if (id == resetForm.getSubmitButtonId()) {
			handler.sendEmptyMessage(30000);
			ReportManager.getInstance().send(ReportParams.create("login", "1", 52, false, -1L, appInfo));
		}
	}

	static void postMessage(ViewResetPass context, String rs) {
		Handler handler = context.handler;
		if (handler != null) {
			Message msg = handler.obtainMessage(40000, rs);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Clears the field only when the dialog was showing; any error from dismiss is printed and
	 * ignored.
	 */
	static void dismissProgress(ViewResetPass context) {
		try {
			if (context.progressDialog != null && context.progressDialog.isShowing()) {
				context.progressDialog.dismiss();
				context.progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value validated is the first form field, read with getUsername. On ordinal 0, the second
	 * field, read with getPassword, must equal it exactly, or the mismatch string is posted
	 * instead. For example, if "abc123" validates, a second field of "abc123" starts the task,
	 * while "abc124" posts an error and starts nothing. Only a passing pair shows or reuses the
	 * progress dialog and starts ResetPassTask.
	 */
	static void submitReset(ViewResetPass context) {
		String password = context.resetForm.getUsername();
		ResourceManager rm = ResourceManager.getInstance();
		String info;
		boolean res = false;
		// ordinal 0 means the password is accepted, the others pick the error text
		switch (AccountValidator.validatePassword(password).ordinal()) {
			case 0:
				String phone = context.resetForm.getPassword();
				if (phone.equals(password)) {
					res = true;
				} else {
					info = rm.getString(1963410571);
					context.sendMessage(info);
				}
				break;
			case 1:
				info = rm.getString(409480363);
				context.sendMessage(info);
				break;
			case 2:
				info = rm.getString(-1157838547);
				context.sendMessage(info);
				break;
			case 3:
				info = rm.getString(1347921835);
				context.sendMessage(info);
				break;
			case 4:
				info = rm.getString(-490780565);
				context.sendMessage(info);
				break;
			case 5:
				info = rm.getString(-474863648);
				context.sendMessage(info);
				break;
			case 6:
				info = rm.getString(-483198401);
				context.sendMessage(info);
				break;
			default:
				info = rm.getString(722053586);
				context.sendMessage(info);
				break;
		}

		if (res) {
			if (context.progressDialog == null) {
				String msg = ResourceManager.getInstance().getString(2024747197);
				context.progressDialog = ProgressDialog.show(context.getContext(), null, msg);
				context.progressDialog.setCancelable(false);
			}
			(new ResetPassTask(context)).start();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Back finishes the activity without a result and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity(this.getContext());
			return true;
		}
		return false;
	}
}
