/*
 * Shows a centered registration card with a title bar and a LoginFormView. It checks the entered
 * password and then hands registration to background work while a non-cancelable progress dialog
 * blocks input. Clicks and worker results travel as messages through the handler field. Static
 * helpers such as submitRegister, postMessage, dismissProgress, startRegister and startPhoneVerify
 * receive the page instance so they can act on it. startRegister and startPhoneVerify open
 * HyActivity for a result with request codes 9 and 8, and onActivityResult turns the outcome into
 * this activity's RESULT_OK result before finishing.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.LoginFormView;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.TitleBarView;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

public class ViewRegistPage extends ActionView implements OnClickListener, OnFocusChangeListener {
	private TitleBarView titleBar;
	LoginFormView registForm;
	private DataAction dataAction;
	private ProgressDialog progressDialog;
	/**
	 * All messages for this page go through this handler. releaseResources nulls it, so
	 * sendMessage and postMessage check it before posting.
	 */
	Handler handler = new RegistPageHandler(this);

	/**
	 * Opens HyActivity for the register result with request code 9. It forwards this page's
	 * action, v as "account" (account and password, as the result card shows them) and v[1] as
	 * "pass", so v needs at least two entries and the context must be an Activity for the cast.
	 */
	static void startRegister(ViewRegistPage act, String[] v) {
		Context mContext = act.getContext();
		Intent i = new Intent(mContext, HyActivity.class);
		i.putExtra(StringKeys.classKey, StringKeys.registResultKey);
		i.putExtra("action_request", act.getAction());
		i.putExtra("account", v);
		i.putExtra("pass", v[1]);
		i.putExtra("entry", "Rigist");
		Activity cxt = (Activity) act.getContext();
		cxt.startActivityForResult(i, 9);
	}

	public ViewRegistPage(Context context, Intent intent) {
		super(context, intent);

		dataAction = getAction();
		if (dataAction != null) {
			Bundle bundle = dataAction.extras;
		}
	}

	/**
	 * The first argument is matched against the request codes 9 and 8 used by startRegister and
	 * startPhoneVerify, and the second against -1, the value of Activity.RESULT_OK. A returned
	 * intent is passed on as is. When it is null, a fresh intent carries "account" as {account,
	 * password} read from the form, so the caller always gets RESULT_OK with data before this
	 * activity finishes.
	 */
	@Override
	public void onActivityResult(int resultCode, int data, Intent intent) {
		// request 9 is taken whatever its result, request 8 only when it succeeded
		if (resultCode == 9) {
			if (intent != null) {
				((Activity) this.getContext()).setResult(Activity.RESULT_OK, intent);
			} else {
				Intent resultIntent = new Intent();
				String[] account = new String[] {
						registForm.getAccount(),
						registForm.getPassword()
				};
				resultIntent.putExtra("account", account);
				((Activity) getContext()).setResult(Activity.RESULT_OK, resultIntent);
			}
			finishActivity(this.getContext());
		} else if (resultCode == 8 && data == -1) {
			if (intent != null) {
				((Activity) this.getContext()).setResult(Activity.RESULT_OK, intent);
			} else {
				Intent resultIntent = new Intent();
				String[] account = new String[] {
						registForm.getAccount(),
						registForm.getPassword()
				};
				resultIntent.putExtra("account", account);
				((Activity) getContext()).setResult(Activity.RESULT_OK, resultIntent);
			}
			finishActivity(this.getContext());
		}
	}

	/**
	 * Wraps the text as the message object under the given what code. Once releaseResources has
	 * nulled the handler, the text is dropped without error.
	 */
	private void sendMessage(int module, String message) {
		if (handler != null) {
			Message msg = handler.obtainMessage(module, message);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fills the parent with a translucent black backdrop (ARGB alpha 0x50) behind the centered
	 * card.
	 */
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
	 * Builds a full-size container with a vertical card of 690 by 670 density-scaled units
	 * centered in it. The card stacks a 100-unit title bar with a left button above the form,
	 * which sits 25 units lower. registForm and titleBar are assigned here, and onClick,
	 * onActivityResult and submitRegister dereference them afterwards.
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
		titleBar.setTitleAndColor(-207454483, 0xff000000);
		titleBar.showLeftButton(-966555247, -1575181264);
		titleBar.setTitleSize(35);
		titleBar.setBottomImageVisible(true);
		LinearLayout.LayoutParams tbLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				scaleForDensity(100));
		card.addView(titleBar, tbLP);

		// form
		registForm = new LoginFormView(getContext(), this, this);
		LinearLayout.LayoutParams pwLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwLP.topMargin = scaleForDensity(25);
		card.addView(registForm, pwLP);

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
		// Removing queued callbacks and messages, then nulling the field, stops pending work from
		// reaching the page after release.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Dismisses the dialog only while it is showing, and clears the field only in that case. Any
	 * exception thrown by dismiss is printed and swallowed so the caller carries on.
	 */
	static void dismissProgress(ViewRegistPage act) {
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
	 * Shows the non-cancelable progress dialog while an account check runs (message 10000) and
	 * takes it away when the check ends (20000).
	 */
	static void setProgressShown(ViewRegistPage act, boolean shown) {
		if (!shown) {
			dismissProgress(act);
		} else if (act.progressDialog == null) {
			String msg = ResourceManager.getInstance().getString(-2133278113);
			act.progressDialog = ProgressDialog.show(act.getContext(), null, msg);
			act.progressDialog.setCancelable(false);
		}
	}

	/**
	 * The left title-bar button finishes the activity without setting a result. The form's submit
	 * button queues message 90000 and reports a "login" event with code 10.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == this.titleBar.getLeftButtonId()) {
			finishActivity(this.getContext());
		} else if (id == registForm.getLoginButtonId()) {
			handler.sendEmptyMessage(90000);
			ReportManager.getInstance().send(ReportParams.create("login", "1", 10, false, -1L, appInfo));
		}
	}

	/**
	 * Only ordinal 0 goes on to show a non-cancelable progress dialog, reusing one already held,
	 * and then starts a RegistTask for this page. Every other ordinal posts message 50000 with its
	 * error string and returns, so no task starts. Ordinals above 6 fall to the default text.
	 */
	static void submitRegister(ViewRegistPage act) {
		String password = act.registForm.getPassword();
		ResourceManager rm = ResourceManager.getInstance();
		String info;
		boolean res = false;
		// ordinal 0 means the password is accepted, the others pick the error text
		switch (AccountValidator.validatePassword(password).ordinal()) {
			case 0:
				res = true;
				break;
			case 1:
				info = rm.getString(409480363);
				act.sendMessage(50000, info);
				break;
			case 2:
				info = rm.getString(-1157838547);
				act.sendMessage(50000, info);
				break;
			case 3:
				info = rm.getString(1347921835);
				act.sendMessage(50000, info);
				break;
			case 4:
				info = rm.getString(-490780565);
				act.sendMessage(50000, info);
				break;
			case 5:
				info = rm.getString(-474863648);
				act.sendMessage(50000, info);
				break;
			case 6:
				info = rm.getString(-483198401);
				act.sendMessage(50000, info);
				break;
			default:
				info = rm.getString(722053586);
				act.sendMessage(50000, info);
				break;
		}

		if (!res)
			return;

		if (act.progressDialog == null) {
			String msg = ResourceManager.getInstance().getString(-2133278113);
			act.progressDialog = ProgressDialog.show(act.getContext(), null, msg);
			act.progressDialog.setCancelable(false);
		}
		(new RegistTask(act)).start();

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Back finishes the activity without a result and consumes the key; every other key is
	 * reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity(this.getContext());
			return true;
		}
		return false;
	}

	/**
	 * Works like startRegister but for the phone-verify action with request code 8, putting v[0]
	 * under "phone" and v[1] under "pass".
	 */
	static void startPhoneVerify(ViewRegistPage act, String[] v) {
		Context mContext = act.getContext();

		Intent intent = new Intent(mContext, HyActivity.class);
		intent.putExtra(StringKeys.classKey, StringKeys.verifyPhoneKey);
		intent.putExtra("action_request", act.getAction());
		intent.putExtra("phone", v[0]);
		intent.putExtra("pass", v[1]);
		Activity activity = (Activity) act.getContext();
		activity.startActivityForResult(intent, 8);
	}

	/**
	 * Posts a string under any what code the caller picks. The handler field is read once into a
	 * local, so the null check and the send use the same reference.
	 */
	static void postMessage(ViewRegistPage context, int msgType, String rs) {
		Handler handler = context.handler;
		if (handler != null) {
			Message msg = handler.obtainMessage(msgType, rs);
			handler.sendMessage(msg);
		}
	}
}
