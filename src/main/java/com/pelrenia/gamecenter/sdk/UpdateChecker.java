/*
 * Checks in the background whether a newer build of the host package is published and, if so,
 * offers an update dialog. Constructing it starts a thread running UpdateCheckTask, which calls
 * fetchGameInfo() off the main thread. It then posts showUpdateDialog() through handler, which is
 * bound to the main looper because dialogs must be built on the UI thread.
 */
package com.pelrenia.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.evteria.basetool.io.QHttpRequest;

import com.pelrenia.gamecenter.sdk.entry.GameInfo;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolKeys;

import org.json.JSONObject;

class UpdateChecker {
	private static final String fallbackKey = ProtocolKeys.fallbackKey;
	Context context;
	Handler handler = new Handler(Looper.getMainLooper());
	private Runnable checkTask = new UpdateCheckTask(this);

	public UpdateChecker(Context paramContext) {
		this.context = paramContext;
		new Thread(this.checkTask).start();
	}

	/**
	 * Returns null unless the response parses as JSON with errCode 200, a positive versionCode and
	 * a non-empty downloadUrl; any network or parse failure is printed and also yields null.
	 */
	final GameInfo fetchGameInfo() {
		GameInfo localGameInfo = null;
		try {
			StringBuilder localStringBuilder = new StringBuilder();
			// The request URL is the fallbackKey prefix with the package name appended directly as
			// a query parameter.
			localStringBuilder.append(fallbackKey).append("packageName=" + context.getPackageName());
			QHttpRequest localQHttpRequest = QHttpRequest.a(
					localStringBuilder.toString(),
					QHttpRequest.RequestMethod.GET, null, null, false);
			cn.com.evteria.basetool.io.k localHttpResult = cn.com.evteria.basetool.io.j
					.a(this.context, localQHttpRequest);
			if (localHttpResult != null) {
				byte[] arrayOfByte = localHttpResult.a();
				String str = new String(arrayOfByte, "UTF-8");
				JSONObject localJSONObject1 = new JSONObject(str);
				if (localJSONObject1.optInt("errCode") == 200) {
					JSONObject localJSONObject2 = localJSONObject1
							.optJSONObject("package");
					int i = localJSONObject2.optInt("versionCode");
					String localObject = localJSONObject2
							.optString("downloadUrl");
					if ((i > 0)
							&& (!TextUtils.isEmpty((CharSequence) localObject))) {
						localGameInfo = new GameInfo();
						localGameInfo.setVersionCode(i);
						localGameInfo.setApkPath((String) localObject);
					}
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return localGameInfo;
	}

	final void showUpdateDialog(GameInfo paramGameInfo) {
		// The cast requires context to be an Activity; UpdateCheckTask only reaches this call when
		// it is one.
		Activity localActivity = (Activity) this.context;
		new AlertDialog.Builder(localActivity)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("游戏有更新")
				.setPositiveButton("立即更新", new UpdateClickListener(this, paramGameInfo))
				.setNegativeButton("取消", new DismissClickListener(this)).show();
	}
}
