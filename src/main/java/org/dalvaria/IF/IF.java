/*
 * The game activity on the cocos2d-x engine. onCreate keeps the running instance for the static
 * callers (getInstance) and sets up what the game's Java parts need of the main activity: device
 * facts, storage locations, the permission supervisor, the chat UI's screen data and crash
 * reporting, sharing (ShareManager, Facebook's callback manager, the web views' WebViewHelper);
 * then it plays the launch video, when one may play, and tells the engine. It forwards permission
 * results to PermissionSupervisor, activity results and new intents to the share channels and the
 * web view helper, and Weibo's share results to ShareManager; it starts push registration for the
 * engine, and gives callers toasts and the end of the game. Each publishing channel subclass names
 * its publisher through getPublishImpl.
 */
package org.dalvaria.IF;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalvaria.cok.StorageAdapter;
import com.facebook.CallbackManager;
import com.mellaren.of.share.ShareManager;
import com.mellaren.of.webview.WebViewHelper;
import com.sina.weibo.sdk.share.WbShareCallback;

import org.cocos2dx.ext.Device;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.dalvaria.IF.crash.CrashReportManager;
import org.dalvaria.IF.permission.PermissionSupervisor;
import org.dalvaria.notifies.AmazonNotificationManager;
import org.dalvaria.stac.empire.publish.IPublishChannel;

public abstract class IF extends Cocos2dxActivity implements WbShareCallback {
	private static final String TAG = "COK_IF";

	/**
	 * The share types and results the older WeChat path hands the engine's notifyShareResult.
	 */
	public static final int TYPE_WEIXIN = ShareManager.SHARE_WECHAT;
	public static final int TYPE_WEIXIN_CIRCLE = ShareManager.SHARE_WECHAT_MOMEENT;
	public static final int REQUEST_SUCESS = ShareManager.SHARE_SUCCESS;
	public static final int REQUEST_CANCEL = ShareManager.SHARE_CANCEL;

	/**
	 * Set when a share is handed to WeChat.
	 */
	public static boolean isSharing;

	private CallbackManager callbackManager;
	private WebViewHelper webViewHelper;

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
		callbackManager = CallbackManager.Factory.create();
		webViewHelper = new WebViewHelper(this);
		ShareManager.init(this);
		SplashVideoManager splash = VideoManager.getInstance().getSplashManager();
		splash.playSplashVideo(this);
		splash.notifyGameSplashVideoStart();
	}

	@Override
	protected void onDestroy() {
		ShareManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		webViewHelper.handlerActivityResult(requestCode, resultCode, data);
		ShareManager.handlerActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareManager.onNewIntent(this, intent);
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	public WebViewHelper getWebViewHelper() {
		return webViewHelper;
	}

	@Override
	public void onWbShareSuccess() {
		ShareManager.onWbShareSuccess();
	}

	@Override
	public void onWbShareCancel() {
		ShareManager.onWbShareCancel();
	}

	@Override
	public void onWbShareFail() {
		ShareManager.onWbShareFail();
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
