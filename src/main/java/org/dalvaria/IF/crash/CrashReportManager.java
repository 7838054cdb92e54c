/*
 * Sets up crash reporting through the Bugly SDK, reaching it entirely by reflection with no
 * compile-time reference to its classes. Any failure during setup is caught and logged. init
 * builds a UserStrategy that uploads only from the main process and delays reporting. It starts
 * CrashReport only for builds that COKPackageManager marks as neither beta nor inner. Factory
 * always supplies the Bugly implementation.
 */
package org.dalvaria.IF.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.COKPackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class CrashReportManager {
	public static void init(Context context) {
		CrashReportApi api = Factory.create();
		api.init(context);
	}

    static class BuglyCrashReportApi implements CrashReportApi{
		private static final String TAG = "BuglyCrashReportApi";
        /**
         * 20 * 1000 = 20000, passed to setAppReportDelay.
         */
        private static final int DELAY_TIME = 20 * 1000;
        private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

        public void init(Context context) {
            // 获取当前包名
            try {
                String packageName = context.getPackageName();
                // 获取当前进程名
                String processName = getProcessName(android.os.Process.myPid());
                Class UserStrategy = Class.forName("com.tencent.bugly.crashreport.CrashReport$UserStrategy");
                Constructor CONSTRUCTOR = UserStrategy.getConstructor(Context.class);
                Object strategy = CONSTRUCTOR.newInstance(context);

                Method M_SET_UPLOAD_PROCESS = UserStrategy.getMethod("setUploadProcess", boolean.class);
                // Upload is enabled when the process name equals the package name or could not be
                // read. For example, package a.b running in process a.b:x gives false.
                M_SET_UPLOAD_PROCESS.invoke(strategy, processName == null || processName.equals(packageName));
                Method M_SET_APP_REPORT_DELAY = UserStrategy.getMethod("setAppReportDelay", long.class);
                M_SET_APP_REPORT_DELAY.invoke(strategy, DELAY_TIME);
                // 初始化Bugly
                SDKLog.i(TAG, "packageName: " + packageName + ", processName: " + processName + ", isDebug: " + isDebug(context));
                Log.i(TAG, "packageName: " + packageName + ", processName: " + processName + ", isDebug: " + isDebug(context));
                // Beta and inner builds still build the strategy but never call initCrashReport,
                // so the SDK is not started for them.
                if (!isDebug(context)) {
                    Class CrashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
                    Method M_INIT_CRASHREPORT = CrashReport.getMethod("initCrashReport", Context.class, String.class, boolean.class, UserStrategy);
                    // initCrashReport is static, hence the null receiver; the application context
                    // is passed rather than the given one.
                    M_INIT_CRASHREPORT.invoke(null, context.getApplicationContext(), BUGLY_APP_ID, false, strategy);
                }

                SDKLog.d(TAG, "init success");
            } catch (Exception e) {
                SDKLog.e(TAG, "init err: ", e);
            }
        }

		private boolean isDebug(Context context){
			return COKPackageManager.isBeta(context) || COKPackageManager.isInner(context);
		}

		/**
		 * Calls the static CrashReport.setUserId by reflection. Any exception is caught and
		 * dropped without a log.
		 */
		public void setUserId(String userId){
        	try {
				Log.i(TAG, "setUserId:" + userId);
				Class CrashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
				Method M_SETUSERID_CRASHREPORT = CrashReport.getMethod("setUserId", String.class);
				M_SETUSERID_CRASHREPORT.invoke(null, userId);
			}catch (Exception e){
			}
		}
	}
    
	// 获取当前进程名
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the process arguments separated by NUL bytes with no newline, so
			// readLine returns the whole content.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				// trim also strips the trailing NUL characters, since it removes every character
				// up to U+0020.
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		// Reached only when opening or reading the file threw. The caller then treats the process
		// as the main one.
		return null;
	}



	/**
	 * Operations a crash-report backend must provide; CrashReportManager.init only ever calls
	 * init.
	 */
	public interface CrashReportApi{
		void init(Context context);
		void setUserId(String userId);
	}

	public static class Factory {

		/**
		 * Returns a new instance on each call. The instance holds no state, so every instance acts
		 * on the same static CrashReport.
		 */
		public static CrashReportApi create(){
			return new BuglyCrashReportApi();
		}

	}
}
