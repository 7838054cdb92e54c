/*
 * Shows a permission explanation dialog built on the cs__confirm_dialog layout.
 * showPermissionDialog switches to the UI thread, creates an AlertDialog, picks what OK does (open
 * this app's system settings when jump is set, otherwise notify PermissionSupervisor when
 * promtPermission is set), then chooses a one- or two-button form from onCancelClickListener and
 * couldCancel. setDialogView shows the dialog, replaces its content, wires the buttons and applies
 * font scaling, and every button closes the dialog after its own action. Exceptions during
 * construction are logged and swallowed, so a failed dialog simply does not appear.
 */
package org.dalvaria.IF.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.ScaleUtil;

import org.apache.commons.lang.StringUtils;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.R;

public class PermissionHelper {

	public static void showPermissionDialog(final Activity activity, final String content, final String permissionKey, final boolean promtPermission, final View.OnClickListener onCancelClickListener, final boolean couldCancel, final boolean jump)
	{
		// Dialog creation and view access need the UI thread, so callers may invoke this from any
		// thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try
				{
					final AlertDialog dlg = createAlertDialog(activity);
					// createAlertDialog returns null when the builder throws; nothing is shown
					// then.
					if(dlg == null)
					{
						return;
					}
					View.OnClickListener onOKClickListener = null;
					if (jump) {
						onOKClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The cast requires activity to be an IF whenever jump is true; it
								// runs at click time, outside the surrounding try.
								IF act = (IF) activity;
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.fromParts("package", act.getPackageName(), null));
								// The settings screen's result comes back to the activity's
								// onActivityResult under this request code.
								act.startActivityForResult(intent, 95279527);
								dlg.cancel();
							}
						};
					}else{
						onOKClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(promtPermission)
								{
									PermissionSupervisor.getInstance().onInfoDialogConfirm(permissionKey);
								}
								dlg.cancel();
							}
						};
					}

					// No cancel listener means a single OK button; its text stays empty unless
					// jump, and setDialogView then falls back to the "confirm" key, e.g.
					// jump=false gives "" and the confirm label.
					if(onCancelClickListener == null)
					{
						String okBtnText = "";
						if(jump){
							okBtnText = LanguageManager.getLangByKey("2100010");
						}
						// All three branches pass true for takeDismissAsOK, disableBackButton and
						// disableDismiss, so the back key is blocked and no outside-touch handler
						// is installed.
						setDialogView(dlg, content, 0, onOKClickListener, okBtnText, false, null, "", true, true, true);
					}else{
						if(couldCancel)
						{
							String okBtnText = LanguageManager.getLangByKey("2100010");
							String cancelBtnText = LanguageManager.getLangByKey("2100011");
							setDialogView(dlg, content, 0, onOKClickListener, okBtnText, true, onCancelClickListener, cancelBtnText, true, true, true);
						}else {
							String okBtnText = LanguageManager.getLangByKey("2100010");
							// With couldCancel false the cancel button stays GONE, so the listener
							// is attached but not reachable.
							setDialogView(dlg, content, 0, onOKClickListener, okBtnText, false, onCancelClickListener, "", true, true, true);
						}
					}
				}catch (Exception e)
				{
					LogUtil.printException(e);
				}
			}
		});
	}

	private static AlertDialog createAlertDialog(Context context) {

		AlertDialog dlg = null;
		try {
			dlg = new AlertDialog.Builder(context).create();
		} catch (Exception e) {
			LogUtil.printException(e);
		}
		return dlg;
	}

	private static Button setDialogView(final AlertDialog dlg, String content,
										int corn, View.OnClickListener onOKClickListener,
										String okBtnText, boolean showCancelBtn,
										final View.OnClickListener onCancelClickListener,
										String cancelBtnText, boolean takeDismissAsOK,
										boolean disableBackButton, boolean disableDismiss) {
		Button enterButton = null;
		try {
			// initAlertDialog has already shown the dialog, so the following findViewById calls
			// search the replaced content.
			Window window = initAlertDialog(dlg,
					R.layout.cs__confirm_dialog);
			// Only when dismiss is allowed does a touch on the frame close the dialog, and
			// takeDismissAsOK then runs the OK listener first.
			if(!disableDismiss)
			{
				if(!takeDismissAsOK)
				{
					setDismissListener((FrameLayout) window.findViewById(R.id.confirmFrameLayout), dlg);
				} else {
					setDismissListener((FrameLayout) window
							.findViewById(R.id.confirmFrameLayout), dlg, onOKClickListener);
				}
			}
			if(disableBackButton)
			{
				dlg.setCancelable(false);
			}
			TextView dialogContent = (TextView) window
					.findViewById(R.id.alertTextView);
			final Button okBtn = (Button) window.findViewById(R.id.exitBtn0);
			final Button cancelBtn = (Button) window.findViewById(R.id.exitBtn1);
			cancelBtn.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);
			adjustConfirmDialog(dialogContent, okBtn, cancelBtn);

			dialogContent.setText(content);
			okBtn.setText(StringUtils.isEmpty(okBtnText) ? LanguageManager
					.getLangByKey("confirm") : okBtnText);
			okBtn.setOnClickListener(onOKClickListener);
			cancelBtn.setText(StringUtils.isEmpty(cancelBtnText) ? LanguageManager
					.getLangByKey("cancel_btn_label") : cancelBtnText);
			// The wrapper runs the caller's listener, if any, then cancels, so a null listener
			// still closes the dialog.
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onCancelClickListener != null)
					{
						onCancelClickListener.onClick(v);
					}
					dlg.cancel();
				}
			});
			enterButton = okBtn;



		} catch (Exception e) {
			LogUtil.printException(e);
		}
		return enterButton;
	}

	private static void setDismissListener(View frame, final Dialog dlg)
	{
		frame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so the first touch (ACTION_DOWN) already
				// dismisses.
				dlg.dismiss();
				return true;
			}
		});
	}
	private static void setDismissListener(View frame, final Dialog dlg, final View.OnClickListener onOKClickListener)
	{
		frame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onOKClickListener must be non-null here, unlike the cancel path.
				onOKClickListener.onClick(v);
				dlg.dismiss();
				return true;
			}
		});
	}

	private static void adjustConfirmDialog(TextView  dialogTitle, Button ok, Button cancel) {
		setButtonEffect(ok);
		setButtonEffect(cancel);
		// Text is scaled only when the flag is on and scaleRatio is positive; zero or negative
		// leaves default sizes.
		if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0)
		{
			ScaleUtil.adjustTextSize(dialogTitle, ConfigManager.scaleRatio);
			ScaleUtil.adjustTextSize(ok, ConfigManager.scaleRatio);
			ScaleUtil.adjustTextSize(cancel, ConfigManager.scaleRatio);
		}
	}

	private static Window initAlertDialog(AlertDialog dlg, int widgetId)
	{
		// show runs first so the AlertDialog builds its own content, which setContentView then
		// replaces.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(widgetId);
		// A ColorDrawable with no colour is transparent, removing the default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable());

		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return window;
	}

	/**
	 * Pressed buttons grow 2% (1.02) and return to 1.0 on release, cancel or outside touch.
	 */
	static final float M_XY = 1.02f;
	static final float O_XY = 1.0f;

	public static void setButtonEffect(Button btn)
	{
		if(btn == null)
		{
			return;
		}
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						view.setScaleX(M_XY);
						view.setScaleY(M_XY);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						view.setScaleX(O_XY);
						view.setScaleY(O_XY);
						break;
				}
				// Returning false leaves the event to the button, so its click listener still
				// fires.
				return false;
			}
		});
	}
}
