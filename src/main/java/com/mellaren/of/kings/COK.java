/*
 * Hosts the game activity for one publishing channel and bridges it to a third-party game-center
 * SDK for privacy consent, login and payment. onCreate stores the activity in a static field and
 * starts SdkInitTask. The static doLogin and doPay entry points use that field, so they must run
 * only after onCreate. Login first needs initSDK to have run, then privacy consent, and only then
 * opens the SDK login panel. A successful login passes the session id and user id to native code.
 */
package com.mellaren.of.kings;

import android.os.Bundle;
import android.util.Log;

import com.mellaren.of.publish.PublishImpl;
import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;
import com.pelrenia.gamecenter.sdk.OnHyPayProcessListener;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.entry.HyBuyInfo;
import com.pelrenia.gamecenter.sdk.entry.ScreenOrientation;
import com.pelrenia.gamecenter.sdk.privacy.OnPrivacyListener;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.publish.IPublishChannel;

public class COK extends CommonActivity {
	private final static String TAG = "COK_MiHy";

	/**
	 * The current activity, set in onCreate. The static doLogin callbacks use it for SDK calls and
	 * UI-thread work.
	 */
	private static COK act;

	/**
	 * Set once by initSDK and never cleared. A later initSDK call returns early, and it tells
	 * doLogin whether it can go on to consent and login.
	 */
	public static boolean isSdkInited = false;
	/**
	 * True while the SDK login panel is open. It stops a repeated doLogin from opening a second
	 * panel, and finishLoginProcess clears it for every result code.
	 */
	static boolean mLoginPanelShow = false;
	static int mDelay;

	/**
	 * The last item passed to doPay. It is kept after the call returns.
	 */
	static PayItemData payItemData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		new SdkInitTask().execute(new Object());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IPublishChannel getPublishImpl() {
		return new PublishImpl();
	}

	public void initSDK() {
		Log.d(TAG, "initSDK");
		// The flag is set before HyCommplatform.Init runs, so any later call skips initialisation.
		if (isSdkInited) {
			return;
		} else {
			isSdkInited = true;
		}

		HyAppInfo appInfo = new HyAppInfo();
		// 此处输入米狗移动游戏中心分配的APPID
		appInfo.setAppId("YOUR_APP_ID");

		// 此处输入米狗移动游戏中心分配的APPKEY
		appInfo.setAppKey("YOUR_APP_KEY");
		// 如果支持横屏和竖屏切换 则设为auto
		// 如果只支持横屏 则设为horizontal
		// 如果只支持竖屏 则设为vertical
		appInfo.setOrientation(ScreenOrientation.vertical);

		HyCommplatform.Init(IF.getInstance(), appInfo);
	}

	/**
	 * The first call made before initialisation only runs initSDK and returns without logging in,
	 * so the caller has to call doLogin again.
	 */
	public static void doLogin() {
		Log.d(TAG, "doLogin start");
		if (!isSdkInited) {
			act.initSDK();
			return;
		}
		HyCommplatform.getInstance().hyPrivacy(act, new OnPrivacyListener() {

			@Override
			public void result(int code) {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Code 30003 goes on to login, 30004 ends the game, and any other code
						// does nothing.
						switch (code) {
						case 30003:
							Log.d(TAG, "PRIVACY is already AGREED");

							if (mLoginPanelShow) {
								break;
							}

							Log.d(TAG, "doLogin login");
							mLoginPanelShow = true;

							HyCommplatform.getInstance().hyLogin(IF.getInstance(),
									new OnHyLoginProcessListener() {

										@Override
										public void finishLoginProcess(int code) {
											Log.d(TAG, "finishLoginProcess " + String.valueOf(code));
											String msg = "登录失败";
											// Only code 0 pushes the session id and uid to native
											// code. Every other code shows a toast, with a cancel
											// text for -12 and the generic failure text otherwise.
											switch (code) {
											case 0:
												msg = "登录成功";
												Native.nativeSetPlatformToken(HyCommplatform.getInstance().getSessionId(), "");
												Native.nativeSetPlatformUID(HyCommplatform.getInstance().getLoginUid());
												break;
											case -12:
												msg = "登录已取消";
												break;
											case -102:
												break;
											default:
												break;
											}
											mLoginPanelShow = false;
											IF.getInstance().showToast(msg);
										}
									});

							break;
						case 30004:
							Log.d(TAG, "PRIVACY is not AGREED");
							act.finishGame();
							break;
						}
					}
				});
			}
		});
	}

	public static void doPay(PayItemData data) {
		payItemData = data;
		// Integer division keeps whole yuan only: 199 cents gives 1, and 99 cents gives 0, so
		// nothing is sent to the SDK.
		int payAmount = payItemData.getPaidAmountInCents(PayItemData.Currency.CNY) / 100;
		if (payAmount == 0)
			return;

		HyBuyInfo buyInfo = new HyBuyInfo();
		buyInfo.setCpOrderId(payItemData.getOrderId());
		buyInfo.setAmount(payAmount);
		buyInfo.setCpUserInfo(payItemData.getUserId());

		HyCommplatform.getInstance().hyUniPay(IF.getInstance(), buyInfo,
				new OnHyPayProcessListener() {

					@Override
					public void finishPayProcess(int code) {

						// 根据返回码来确定是否支付成功
						switch (code) {
						// Only code 0 gives feedback. Other codes finish silently, and the order
						// result is left to the server.
						case 0:
							IF.getInstance().showToast("支付成功请等待服务器处理");
							break;
						default:
							break;
						}

					}
				});
	}

}
