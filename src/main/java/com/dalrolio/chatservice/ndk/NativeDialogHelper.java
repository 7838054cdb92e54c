/*
 * Shows a game message as a full-screen prompt, but only while a chat activity is current. The
 * checks run on the calling thread, and the dialog is built on the UI thread. The prompt closes
 * either through a confirm button or by itself after two seconds, and every failure is swallowed.
 */
package com.dalrolio.chatservice.ndk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;

public class NativeDialogHelper {
	private static final String TAG = "NativeDialogHelper";

	//展示游戏提示
	public static void showDialog(final String message, final boolean isNeedConfirm){
		try{
			SDKLog.d(TAG, "notifNativeShowPrompt message: " + message+", isNeedConfirm:"+isNeedConfirm);
			// The prompt is shown unless the "game_notify_native_show_tip" switch is disabled.
			if(!SwitchManager.isDisable("game_notify_native_show_tip")) {
				final Activity activity = ChatServiceController.getCurrentActivity();
				// The chat activity classes are looked up by name; if they are absent, forName
				// throws, the catch below swallows it, and nothing is shown.
				if(activity != null && !activity.isFinishing() && (Class.forName("com.dalrolio.ecg.chatui.activity.ChatMainActivity").isInstance(activity) || Class.forName("com.dalrolio.ecg.chatui.activity.ChatActivity").isInstance(activity))){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showDialogOnUIThread(activity, message, isNeedConfirm);
						}
					});
				}
			}
		}catch(Exception e){

		}
	}

	private static void showDialogOnUIThread(final Activity activity,String message, boolean isNeedConfirm) {
		try{
			// Checked again because the activity can finish between posting and running.
			if(!activity.isFinishing()){
				final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setOwnerActivity(activity);
				// Not cancelable, so back or an outside tap cannot close it; only the button or
				// the timer can.
				alertDialog.setCancelable(false);
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.cs__confirm_tip_dialog);
				window.setBackgroundDrawable(new ColorDrawable());
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				TextView messageView = (TextView) window.findViewById(R.id.alertTextView);
				View btnLayout = window.findViewById(R.id.exitBtn0_container);
				Button confirmButton = (Button) window.findViewById(R.id.exitBtn0);
				messageView.setText(message);
				confirmButton.setText(LanguageManager.getLangByKey("confirm"));
				if(isNeedConfirm){
					btnLayout.setVisibility(View.VISIBLE);
					confirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogDismissSafe(alertDialog);
						}
					});
				}else{
					btnLayout.setVisibility(View.GONE);
					// This runs on the UI thread, so the delayed dismiss is posted to the main
					// looper.
					Handler handler = new Handler(Looper.myLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogDismissSafe(alertDialog);
						}
					}, 2000);
				}
			}
		}catch (Exception e){

		}
	}


	private static void dialogDismissSafe(Dialog dialog) {
		try {
			if (null != dialog) {
				// The owner is set in showDialogOnUIThread; a dialog without one is never
				// dismissed here.
				Activity ownActivity = dialog.getOwnerActivity();
				if(ownActivity != null) {
					// isDestroyed exists only from API 17, so older devices fall back to
					// isFinishing.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!ownActivity.isDestroyed()) {
							dialog.dismiss();
						}
					} else {
						if (!ownActivity.isFinishing()) {
							dialog.dismiss();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
