/*
 * Holds the process-wide SDK singleton that a game creates once through Init and then reaches
 * through getInstance. The private constructor sets up networking, channel ids, resources,
 * configuration and the saved service token, then sends an open-SDK report. Login, logout, payment
 * and privacy calls delegate to LoginHelper, ServiceToken, PayTask2 and PrivacyChecker. The
 * login-state getters read LoginHelper.loginSucceeded and the current ServiceToken. getInstance
 * throws until Init has run.
 */
package com.pelrenia.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.com.evteria.basetool.ToolHelper;
import cn.com.evteria.basetool.exception.EInvalidException;
import cn.com.evteria.basetool.log.Logger;

import com.pelrenia.gamecenter.sdk.account.LoginHelper;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.entry.HyBuyInfo;
import com.pelrenia.gamecenter.sdk.privacy.OnPrivacyListener;
import com.pelrenia.gamecenter.sdk.privacy.PrivacyChecker;
import com.pelrenia.gamecenter.sdk.protocol.ProDefine;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.ui.ActionLauncher;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;
import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 游戏中心SDK的主接口，提供应用和SDK共用。<br>
 * 应用在使用SDK的功能之前，需要先生成该对象实例<br>
 * <p>
 * 当处理用户登陆相关的操作时，SDK会回调出OnHyLoginProcessListener ，游戏可以在回调方法中根据操作结果作相应的逻辑处理<br>
 * 有关用户事件的回调，请参考 {@link OnHyLoginProcessListener} <br>
 * <p>
 */
public final class HyCommplatform {
    /**
     * Assigned only by Init; volatile so other threads see the instance once it is set.
     */
    private static volatile HyCommplatform sInstance;
    /**
     * Static application context taken from the first constructed instance and returned by
     * getAppContext; null before Init.
     */
    private static Context appContext;

    private HyAppInfo appInfo;
    private Context ctx;

    private boolean mDebugMode;

    public void hyPrivacyDetails(Activity activity) {
        Bundle bundle = new Bundle();
        // Opens the privacy-detail screen keyed by StringKeys.privacyDetailKey with an empty
        // bundle.
        ActionLauncher.launch(activity, StringKeys.privacyDetailKey, new DataAction(bundle), null, false);
    }

    private HyCommplatform(Context ctx, HyAppInfo appInfo) {
        this.ctx = ctx;
        appContext = ctx.getApplicationContext();
        this.appInfo = appInfo;
        NetworkUtils.init(ctx);
        ChannelInfo.initIds(ctx);
        // Resource and configuration failures are only printed, so an instance is still created
        // without them.
        try {
            ResourceManager.init(this.ctx.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Configuration is backed by huyu.cfg in the app's private files directory.
            ToolHelper
                    .init(this.ctx.getApplicationContext(), new File(this.ctx.getFilesDir(), "huyu.cfg"));
        } catch (EInvalidException e) {
            e.printStackTrace();
        }
        // Restores any previously saved token so the login getters can read it, though they still
        // return null until loginSucceeded is set.
        ServiceToken.loadTokenFromSdcard();
        // ReportManager is initialized here before getInstance().send on the next line sends the
        // open-SDK report built from appInfo.
        ReportManager.init(this.ctx.getApplicationContext(), ProDefine.T_REPORT_URL);
        ReportManager.getInstance().send(OpenSdkParams.create(appInfo));
        Logger.logInfo("version:" + ProDefine.SDK_VERSION_CODE);
    }

    public static void Init(Context ctx, HyAppInfo appInfo) {
        // Only the first call builds the instance; later calls, even with a different context or
        // appInfo, leave the existing one unchanged.
        if (sInstance == null) {
            sInstance = new HyCommplatform(ctx, appInfo);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 从该方法中返回一个HyCommplatform对象
     * <p>
     * <br>
     * 应用在使用SDK之前首先需要通过此方法取得一个HyCommplatform对象
     *
     * @return HyCommplatform单例
     * @Warning 在使用该函数取得HyCommplatform 的实例对象之前必须先通过
     * {@link HyCommplatform#Init} 接口初始化SDK。
     */
    public static HyCommplatform getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Application Must be used init");
        }
        return sInstance;
    }

    private void hySetDebugMode(boolean isDebugMode) {
        mDebugMode = isDebugMode;
    }

    public void checkGameVersion(Activity ctx) {
        // The UpdateManager is constructed for the given activity and the reference is not kept.
        new UpdateManager(ctx);
    }


    public void destory() {

    }

	/**
	 * @return cp订单号
	 */
	public String generateCpOrderId() {
		// Hashes a fresh random UUID string, giving a new 25-character lowercase hex id on each
		// call.
		return getMD5(UUID.randomUUID().toString().getBytes());
	}

	/**
	 * @return 当前应用的appId
	 */
	public String getAppId() {
        return appInfo.getAppId();
	}

	/**
	 * @return 当前应用的appInfo
	 */
	public HyAppInfo getAppInfo() {
        return appInfo;
	}

	/**
	 * @return 当前应用的app名称
	 */
	public String getAppName() {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the package manager cannot find this package.
            return null;
        }
        String applicationName = applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        return applicationName;
	}

    public Context getCtx() {
        return ctx;
    }

	/**
	 * 字串为空,未登录<br>
	 * @return 登录用户昵称
	 */
	public String getLoginNickName() {
        // Both checks must pass, the login flag from LoginHelper and a non-null current token;
        // otherwise the result is null.
        if (!LoginHelper.loginSucceeded) {
            return null;
        }
        if (ServiceToken.getServiceToken() == null) {
            return null;
        }
        return ServiceToken.getServiceToken().getNickName();
	}

	/**
	 * 字串为空,未登录<br>
	 * @return 登录用户Uid
	 */
	public String getLoginUid() {
        // Same two guards as getLoginNickName, in the same order.
        if (!LoginHelper.loginSucceeded) {
            return null;
        }
        if (ServiceToken.getServiceToken() == null) {
            return null;
        }
        return ServiceToken.getServiceToken().getUid();
	}

	/**
     * 返回MD5十六进制串的一段（第5到第30个字符）
     */
    String getMD5(byte[] data) {
        // Stays null for null data or when MD5 is unavailable.
        String md5 = null;
        if (data != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(data);
                StringBuffer stringBuffer = new StringBuffer();
                byte[] dt = instance.digest();
                for (int i = 0; i < dt.length; i++) {
                    // Bytes are signed, so negatives are shifted into 0..255: -1 becomes 255 and
                    // prints as ff.
                    int v = dt[i];
                    if (v < 0) {
                        v = 256 + v;
                    }
                    // Values below 16 get a leading zero so every byte takes two characters: 10
                    // becomes 0a, keeping the 16-byte digest at exactly 32 characters.
                    if (v < 16) {
                        stringBuffer.append("0");
                    }
                    stringBuffer.append(Integer.toHexString(v));
                }
                // Keeps characters 5 through 29 of the 32, so 25 characters are returned.
                md5 = stringBuffer.toString().substring(5, 30);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
	 * 字串为空,未登录<br>
	 * @return 登录用户sessionId
	 */
	public String getSessionId() {
        if (!LoginHelper.loginSucceeded) {
            return null;
        }
        if (ServiceToken.getServiceToken() == null) {
            return null;
        }
        return ServiceToken.getServiceToken().getSessionId();
	}

    /**
     * 上报登录事件并开始登录流程
     */
    public void hyLogin(final Activity activity, OnHyLoginProcessListener listener) {
        // The login report is sent before the login flow starts, whatever that flow's outcome.
        ReportManager.getInstance().send(
                ReportParams.create("login", "1", 40, true, -1L, appInfo));
        LoginHelper.startLogin(activity, listener, true, true);
    }

    public void hyLogout(int orientation, Activity activity) {
        // Logout only resets the stored service token here.
        ServiceToken.resetToken();
    }

    public void hyPrivacy(Activity activity, OnPrivacyListener callback){
        // When ChannelInfo reports a recent call, the check is skipped and callback is not
        // invoked.
        if (ChannelInfo.isRecentCall()){
            return;
        }
        PrivacyChecker.checkPrivacy(activity, callback);
    }

    /**
     * 使用支付服务。
     */
    public void hyUniPay(final Activity activity, HyBuyInfo buyInfo, OnHyPayProcessListener listener) {
        // Each payment gets its own PayTask2, started immediately.
        PayTask2 task = new PayTask2(activity, buyInfo, listener);
        task.start();
    }

    public int selectAccount(final Activity activity) {
        // Returns whatever code LoginHelper.requestLoginCode gives for this activity.
        return LoginHelper.requestLoginCode(activity);
    }


    int initial(int code, HyAppInfo appInfo, Context ctx) {
        return 0;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public boolean isLogined() {
        // Reflects LoginHelper.loginSucceeded alone; unlike the getters above, it does not require
        // a current token.
        return LoginHelper.loginSucceeded;
    }


}
