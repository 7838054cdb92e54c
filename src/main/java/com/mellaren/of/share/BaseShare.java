/*
 * Shared base for share channels: share hands the content to ShareManager's executor, where the
 * subclass's shareInner builds and sends it. Subclasses report outcomes through notifyShareResult,
 * which goes either to the content's own listener or to the native side through JniController.
 * Types 1 to 4 also go to FBUtil. The activity given to init is held until destroy, and UI work is
 * posted to the main looper.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.model.LanguageManager;

import org.dalvaria.stac.empire.sns.FBUtil;

public abstract class BaseShare implements IShare {

	private static final String TAG = "BaseShare";

	/**
	 * Set by init and cleared by destroy; UI code checks it for null and isFinishing before use.
	 */
	protected Activity mActivity;

	public void init(final Activity activity) {
		Log.d(TAG, "init");
		mActivity = activity;
	}

	public void destroy() {
		Log.d(TAG, "destroy");
		mActivity = null;
	}

	@Override
	public void share(final ShareContent content) {
		shareOnShareThread(content);
	}

	/**
	 * shareInner runs on ShareManager.sExecutor, not on the caller's thread, so subclasses post to
	 * the main thread before showing dialogs.
	 */
	private void shareOnShareThread(final ShareContent content) {
		ShareManager.sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				shareInner(content);
			}
		});
	}

	protected abstract void shareInner(final ShareContent content);

	protected abstract boolean isSupport();

	/**
	 * Types 1, 2, 3 and 4 are forwarded; any other type, or null content, is not.
	 */
	private boolean needNotify(ShareContent content) {
		if (content != null) {
			int type = content.getType();
			return type == 1 || type == 2
					|| type == 4
					|| type == 3;
		}
		return false;
	}

	protected abstract int getDefaultType();

	protected void notifyShareResult(ShareContent content, int result) {
		Log.d(TAG, "notifyShareResult");
		try {
			// Null or empty content is logged, and the result is still delivered; null content
			// uses the default type.
			if (!checkShareContent(content)) {
				Log.w(TAG, "Share content is null or empty");
			}
			if (needNotify(content)) {
				FBUtil.nativeFbDialogResult(result);
			}
			// A listener on the content replaces the JNI callback; the FBUtil result above is sent
			// either way.
			if (content != null && content.hasListener()) {
				content.getListener().onShareResult(content.getType(), result);
			} else {
				int type;
				if (content == null) {
					type = getDefaultType();
				} else {
					type = content.getType();
				}
				JniController.getInstance().excuteJNIVoidMethod(
						"notifyShareResult", new Object[]{result, type});
			}
		} catch (Exception e) {
			Log.e(TAG, "notifyShareResult", e);
		}
	}

	protected abstract void handlerNotSupport(ShareContent content);

	protected void showUnSupportDialog(final String dialogId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked when the posted task runs, because the activity may have finished or
				// been cleared after posting.
				if (mActivity != null && !mActivity.isFinishing()) {
					new AlertDialog.Builder(mActivity)
							.setMessage(LanguageManager.getLangByKey(dialogId))
							.show();
				}
			}
		});
	}

	protected boolean isHttp(String url) {
		return !TextUtils.isEmpty(url)
				&& (url.startsWith("http") || url.startsWith("https"));
	}

	protected void runOnUiThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	protected boolean checkShareContent(ShareContent shareContent) {
		return shareContent != null && !shareContent.isEmpty();
	}

	protected static void checkActivity(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			throw new IllegalArgumentException("Activity is null or finish!!!");
		}
	}
}
