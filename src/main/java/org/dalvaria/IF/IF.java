/*
 * The game activity on the cocos2d-x engine. onCreate keeps the running instance for the static
 * callers (getInstance) and sets up what the game's Java parts need of the main activity: device
 * facts, storage locations, the permission supervisor, the chat UI's screen data and crash
 * reporting; then it plays the launch video, when one may play, and tells the engine. It forwards
 * permission results to PermissionSupervisor, starts push registration for the engine, and gives
 * callers toasts and the end of the game. Each publishing channel subclass names its publisher
 * through getPublishImpl.
 */
package org.dalvaria.IF;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalvaria.cok.StorageAdapter;

import org.cocos2dx.ext.Device;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.dalvaria.IF.crash.CrashReportManager;
import org.dalvaria.IF.permission.PermissionSupervisor;
import org.dalvaria.notifies.AmazonNotificationManager;
import org.dalvaria.stac.empire.publish.IPublishChannel;

public abstract class IF extends Cocos2dxActivity {
	private static final String TAG = "COK_IF";

	/**
	 * The running game activity, set in onCreate before anything else.
	 */
	private static IF instance;

	public static IF getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		Device.init(this);
		StorageAdapter.setContext(this);
		PermissionSupervisor.getInstance().setMainActivity(this);
		UIManager.init(this);
		CrashReportManager.init(this);
		SplashVideoManager splash = VideoManager.getInstance().getSplashManager();
		splash.playSplashVideo(this);
		splash.notifyGameSplashVideoStart();
	}

	public abstract IPublishChannel getPublishImpl();

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionSupervisor.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void registerPushService() {
		AmazonNotificationManager.doRegisterPushService();
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IF.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void finishGame() {
		finish();
	}

	// Fabric's Crashlytics is not in this build: what the engine hands it is logged.
	public void saveLastcmd(String cmd) {
		Log.d(TAG, "saveLastcmd " + cmd);
	}

	public void saveKeyValue(String key, String value) {
		Log.d(TAG, "saveKeyValue " + key + "=" + value);
	}

	public void saveCrashlyticsLog(String log) {
		Log.d(TAG, "saveCrashlyticsLog " + log);
	}
}
