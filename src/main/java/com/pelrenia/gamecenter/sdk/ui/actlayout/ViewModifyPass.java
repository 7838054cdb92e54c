/*
 * Shows a centred panel with a title bar and an InputFormView on a translucent backdrop for
 * changing a password. Clicking the form's submit button sends message 90000 to a
 * ModifyPassHandler that holds this view. startModify shows a non-cancellable progress dialog and
 * then starts a ModifyPassThread, and dismissProgress closes that dialog. The title bar's left
 * button and the back key finish the activity. A result for request 3 that is RESULT_OK and
 * carries data is passed on as the host activity's result.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.InputFormView;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.TitleBar;
import com.pelrenia.gamecenter.sdk.entry.ScreenOrientation;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

public class ViewModifyPass extends ActionView implements View.OnClickListener,
		View.OnFocusChangeListener
{

	private TitleBar titleBar;
	Handler handler = new ModifyPassHandler(this);
	private ProgressDialog progressDialog;
	InputFormView accountView;

	public ViewModifyPass(Context context, Intent intent)
	{
		super(context, intent);
	}

	/**
	 * A null error gives the default title and the built-in account-format message; a non-null
	 * error gets the generic prompt title and is shown as given.
	 */
	void showErrorDialog(String error)
	{
		String title = "账号不符合规范";
		if (error != null)
		{
			title = "提示";
		}
		else
		{
			error = "账号应为5-15位英文/数字组合或手机号";
		}
		new AlertDialog.Builder(getContext()).setTitle(title)
				.setMessage(error)
				.setPositiveButton("关闭", new ModifyPassDialogListener(this))
				.show();
	}

	/**
	 * The dialog is shown before the thread starts, so it is already up while the work runs.
	 */
	final void startModify()
	{
		showProgress();
		new ModifyPassThread(this).start();
	}

	private void showProgress()
	{
		// Reuses an existing dialog, so a second call while one is held creates nothing new.
		if (progressDialog == null)
		{
			String str = ResourceManager.getInstance().getString(
					-1068795718);
			progressDialog = ProgressDialog.show(getContext(), null, str);
			// Not cancellable, so the user cannot close it; only dismissProgress does.
			progressDialog.setCancelable(false);
		}

	}

	final void dismissProgress()
	{
		try
		{
			// Does nothing when no dialog is showing; clearing the field lets the next
			// showProgress create a fresh dialog.
			if ((this.progressDialog != null)
					&& (this.progressDialog.isShowing()))
			{
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishActivity(getContext());
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == this.titleBar.getLeftTextId())
		{
			finishActivity(getContext());
			return;
		}
		if (id == this.accountView.getSubmitButtonId())
		{
			// Submission is sent to the handler as message 90000 instead of being handled inline.
			handler.sendEmptyMessage(90000);
			return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code, a non-OK result or null data is ignored.
		if (requestCode == 3
				&& resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				((Activity) getContext()).setResult(Activity.RESULT_OK, data);
				finishActivity(getContext());
			}
		}

	}

	@Override
	public void onConfigChanged(Configuration newConfig)
	{
	}

	protected boolean allowsBack()
	{
		return false;
	}

	@Override
	protected RelativeLayout.LayoutParams createRootParams()
	{
		// Black at alpha 0x50 (80/255, about 31% opacity), which dims what lies behind the panel.
		rootLayout.setBackgroundColor(0x50000000);
		return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void setupViews()
	{
		// Hides the inherited contentLayout field, not the local of the same name built in
		// createContentView.
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	protected View createContentView()
	{
		// Forces landscape only when the app info says horizontal.
		if (HyCommplatform.getInstance().getAppInfo().getOrientation() == ScreenOrientation.horizontal){
			((Activity) getContext())
			.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		RelativeLayout contentLayout = new RelativeLayout(getContext());
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout catchLayout = new LinearLayout(getContext());
		catchLayout.setBackgroundDrawable(ResourceManager.getInstance()
				.getDrawable(-1894504709));
		catchLayout.setOrientation(LinearLayout.VERTICAL);
		// The panel is 690 by 750 density-scaled units and centred in the full-screen container.
		RelativeLayout.LayoutParams catchLayoutParams = new RelativeLayout.LayoutParams(
				scaleForDensity(690), scaleForDensity(750));
		catchLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.addView(catchLayout, catchLayoutParams);

		titleBar = new TitleBar(getContext(), this);
		titleBar.setTitle(533269139, Color.BLACK);
		titleBar.setLeftBackground(-966555247,
				-1575181264);
		titleBar.setBottomImageVisible(true);

		// The title bar is 100 scaled units tall and spans the panel's width.
		catchLayout.addView(titleBar, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, scaleForDensity(100)));

		accountView = new InputFormView(getContext(), this, this);
		LinearLayout.LayoutParams accountViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 25-unit scaled gap separates the form from the title bar.
		accountViewParams.topMargin = scaleForDensity(25);
		catchLayout.addView(accountView, accountViewParams);
		return contentLayout;
	}

	@Override
	protected void onResumed()
	{
	}

	@Override
	protected void releaseResources()
	{

	}
}
