/*
 * Static helpers that give the game device, locale, app-version, storage, memory, network and
 * identity facts, each as a plain string, number or string array. init must run first, because the
 * clipboard, account, process, free-space and memory queries read the Context and clipboard
 * manager it stores in shared static fields. Other methods reach the running activity through Jni
 * or GameContext instead. Most failures are caught and turned into an empty string, empty array,
 * zero, null or "error", so callers get a default value rather than an exception.
 */
package org.cocos2dx.ext;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.dalvaria.IF.IF;
import org.dalvaria.util.GameContext;

public class Device {
    
    /**
     * Set only by init and null until then; clipboardGetText then fails inside its try, reports
     * the exception and returns "".
     */
    private static ClipboardManager clipboard = null;
    /**
     * Context stored by init; isLowMemory, availMem and totalMem check it for null and return
     * false or 0, while getAccountInfo and getProcessName rely on their catch blocks.
     */
    private static Context _context = null;
    
    public static void init(Context ctx){
    	_context = ctx;
    	// The legacy android.text ClipboardManager is used, which reads and writes plain
    	// CharSequence text.
    	clipboard = (ClipboardManager)ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
    }
    
    // Chinese is split into simplified (zh_CN or *Hans) and traditional script
    public static String getLanguage(){
    	String lang = Locale.getDefault().getLanguage();
    	if (lang.compareTo("zh") == 0) {
    		String localeName = Locale.getDefault().toString();
    		// Examples: "zh_TW" gives "zh-Hant", "zh_SG_#Hans" ends with "Hans" and gives
    		// "zh-Hans"; any other language is returned as its bare code, such as "en".
    		if (localeName.startsWith("zh_CN") || localeName.endsWith("Hans")) {
    			lang = "zh-Hans";
    		} else {
    			lang = "zh-Hant";
    		}
    	}
    	return lang;
    }
    
    public static int getAndroidSdkLevel(){
    	return Build.VERSION.SDK_INT;
    }
    
    public static String clipboardGetText(){
    	String ret = "";
		try {
			// A null clipboard or null text throws here; the catch reports it and the initial ""
			// is returned.
			ret = clipboard.getText().toString();
		} catch (Exception e) {
			Tracker.reportException(Jni.getGameActivity(), e);
		}
    	return ret;
    }
    
    public static void clipboardSetText(final String text){
    	// The write is posted to the game activity's UI thread, so this returns before the text is
    	// set and any failure is only reported.
    	Jni.getGameActivity().runOnUiThread(new Runnable(){
    		@Override
    		public void run() {
    			try {
    				clipboard.setText(text);
    			} catch (Exception e) {
    				Tracker.reportException(Jni.getGameActivity(), e);
    			}
    		}
    	});
    }
    
    public static String getHandSetInfo() {   
    	String ret = "";
		try {
        	// Produces a string such as "Model:X,SDKVersion:30,SYSVersion:11".
        	String temp ="Model:"+android.os.Build.MODEL
                    +",SDKVersion:"+android.os.Build.VERSION.SDK
                    +",SYSVersion:"+android.os.Build.VERSION.RELEASE;
        	Log.i("cocos2d-x java", "-------HandSetInfo:"+temp);
        	ret = temp;
		} catch (Exception e) {
			Tracker.reportException(Jni.getGameActivity(), e);
		}  
        return ret;
   }  
    
    public static String getVersionName(){
    	String ret = "";
    	try {
    		String pName = Jni.getGameActivity().getPackageName();
        	String versionName = Jni.getGameActivity().getPackageManager().getPackageInfo(pName , PackageManager.GET_CONFIGURATIONS).versionName;
        	Log.d("COK_VersionName1", versionName);
			String[] subVersion = versionName.split("\\.");
			ret = subVersion[0] + "." + subVersion[1] + "." + subVersion[2];
			Log.d("COK_VersionName2", ret);
		} catch (Exception e) {
			Tracker.reportException(Jni.getGameActivity(), e);
		}
    	return ret;
    }
    
    public static String getVersionCode(){
    	String ret = "";
    	try {
    		String pName = Jni.getGameActivity().getPackageName();
    		int versionCode = Jni.getGameActivity().getPackageManager().getPackageInfo(pName , PackageManager.GET_CONFIGURATIONS).versionCode;
        	Log.i("cocos2d-x java", "-------versionCode:"+versionCode);
			// The integer version code is returned in decimal, for example "1042"; "" if the
			// package lookup fails.
			ret = String.valueOf(versionCode);
		} catch (Exception e) {
			Tracker.reportException(Jni.getGameActivity(), e);
		}
    	return ret;
    }
    
    public static String getAccountInfo(){
    	String accountInfo = "";
    	try {
    		Account[] accounts = AccountManager.get(_context).getAccountsByType("com.google");
    		// Only the first account of that type is used; with none, or on any exception, "" is
    		// returned.
    		if (0 < accounts.length) {
    			Account account = accounts[0];
    			accountInfo = account.name;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return accountInfo;
    }
    
    public static String getUid() {
		String uid;
		String aid = IF.getInstance().getPublishImpl().getPublishChannel();
		// The channel reported by the publish implementation picks the Udid source: a match with
		// its AMAZON constant uses getPacketUid, any other value uses getUid.
		if (IF.getInstance().getPublishImpl().AMAZON.equals(aid)) {
			uid = Udid.getPacketUid();
		} else {
			uid = Udid.getUid();
			Log.d("KOC", "HelloWorld=" + uid);
		}
		return uid;
    }
	
	public static String readOldUid(){
		return Udid.readUid();
	}
	
	public static void saveFabriccmd(String cmd){
		IF.getInstance().saveLastcmd(cmd);
	}
	
	public static void saveFabricKV(String key , String value){
		IF.getInstance().saveKeyValue(key, value);
	}
	
	public static void saveCrashlyticsLog(String log){
		IF.getInstance().saveCrashlyticsLog(log);
	}
	
	public static String readNewUid(){
		return Udid.readPacketUid();
	}
	
	public static void saveOldDeviceID(String Uid){
		Udid.SaveOldtUid(Uid);
	}
	
	public static void saveDeviceID(String Uid){
		Udid.SaveWholePacketUid(Uid);
	}
	
	public static String getCurrentAndroidUDID(){
		return Udid.getUidFromCloudSharedPreferences();
	}
	
	
	public static void saveDataToCloud(String cardUid){
		Udid.saveDataToCloud();
	}
	
	public static String[] getProcessName() {
		String[] list = new String[0];
		try {
			List<String> stockList = new ArrayList<String>();
			ActivityManager mActivityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
			// A missing activity manager yields the empty array, and any exception, such as
			// iterating a null process list, falls through to the same empty array.
			if (mActivityManager == null) return list;
			List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
				// Entries or names that are null are skipped rather than added.
				if (appProcess == null || appProcess.processName == null) continue;
				stockList.add(appProcess.processName);
		    }
			String[] stockArr = new String[stockList.size()];
			return stockList.toArray(stockArr);
		} catch (Exception e) {}
		return list;
	}
	
	public static String[] getAppPackageList() {
		String[] list = new String[0];
		try {
			System.out.println("getAppPackageList");
			PackageManager pm = Jni.getGameActivity().getPackageManager();
			List<String> stockList = new ArrayList<String>();
			List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (ApplicationInfo app : listAppcations) {
				String data = null;
				// FLAG_SYSTEM unset means a user-installed app, recorded as "label_package";
				// system apps are kept only when updated, recorded as "label-package", so the
				// separator tells the two kinds apart. Example: label "Notes", package "a.b.notes"
				// gives "Notes_a.b.notes".
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					data = app.loadLabel(pm).toString() + "_" + app.packageName;
					stockList.add(data);
					System.out.println(data);
				} else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					data = app.loadLabel(pm).toString() +"-"+ app.packageName;
					stockList.add(data);
					System.out.println(data);
				}
			}
			String[] stockArr = new String[stockList.size()];
			return stockList.toArray(stockArr);
		} catch (Exception e) {}
		return list;
	}
	
	public static int getDeviceTimeZone() {
		TimeZone timezone = TimeZone.getDefault();
		// Raw offset ignores daylight saving and integer division truncates toward zero: +5:30
		// (19,800,000 ms) gives 5, and -3:30 gives -3.
		return (timezone.getRawOffset() / (60 * 60 * 1000));
	}
	
	public static String[] getLocalIP() {
		List<String> stockList = new ArrayList<String>();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface item = en.nextElement();
				for (InterfaceAddress address : item.getInterfaceAddresses()) {
					if (address.getAddress() instanceof Inet4Address) {
						Inet4Address ip = (Inet4Address) address.getAddress();
						if (ip != null && !ip.isLoopbackAddress()) stockList.add(ip.getHostAddress());
					}
				}
			}
		} catch (IOException e) {}
		String[] stockArr = new String[stockList.size()];
		return stockList.toArray(stockArr);
	}
    
	public static String getChannel() {
		return "Android";
	}

	public static boolean hasEnoughSpace(int needSize){
		boolean ret = true;
		File cacheDir = _context.getCacheDir();
		StatFs sf = new StatFs(cacheDir.getAbsolutePath());
		// Free space is computed in KB, and dividing the block count first drops the remainder:
		// 10,000 blocks of 4096 bytes give 9 * 4096 = 36,864 KB, so needSize must be given in KB.
		long freesize = ((long)sf.getAvailableBlocks())/1024;
		freesize *= (long)sf.getBlockSize();
		if( needSize > freesize ){
			Log.i("cocos2d-x java", "-------need size:"+needSize);
			Log.i("cocos2d-x java", "-------free size:"+freesize);
			ret = false;
		}
		return ret;
	}
	
	public static String getPackageName() {
		return GameContext.getGamePublisher().getPackageName();
	}
	
	public static String getDeviceType() {
		final Resources resources = GameContext.getActivityInstance().getResources();
		final Configuration cocGameConfig = resources.getConfiguration();

		String result = null;
		// The mask keeps only the size bits; an undefined size matches no case and null is
		// returned.
		switch (cocGameConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			result = "phone";
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			result = "tablet";
			break;
		}
		return result;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOsName() {
		return "android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getCountry() {
		final Resources resouces = GameContext.getActivityInstance().getResources();
		final Configuration cocGameConfig = resouces.getConfiguration();
		Locale locale = cocGameConfig.locale;
		// Country of the configuration locale, for example "US", or "" when the locale has none.
		return locale.getCountry();
	}
	
	public static String getDisplayWidth() {
		final Resources resouces = GameContext.getActivityInstance().getResources();
		final DisplayMetrics dm = resouces.getDisplayMetrics();
		return String.valueOf(dm.widthPixels);
	}
	
	public static String getDisplayHeight() {
		final Resources resouces = GameContext.getActivityInstance().getResources();
		final DisplayMetrics dm = resouces.getDisplayMetrics();
		return String.valueOf(dm.heightPixels);
	}
	
	public static String getFacebookAttributionId() {
		String fbAttributionid;
		try {
			ContentResolver contentResolver = GameContext.getActivityInstance().getContentResolver();
			Uri uri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
			String columnName = "aid";
			String[] projection = { columnName };
			// The projection asks only for the "aid" column; a null cursor, an empty result or any
			// exception all give null.
			Cursor cursor = contentResolver.query(uri, projection, null, null, null);
			if (cursor == null) fbAttributionid = null;
			else if (!cursor.moveToFirst()) {
				fbAttributionid = null;
				cursor.close();
			} else {
				// The value comes from the first row, and the cursor is closed on both non-null
				// paths.
				fbAttributionid = cursor.getString(cursor.getColumnIndex(columnName));
				cursor.close();
			}

		} catch (Exception e) {
			fbAttributionid = null;
		}
		return fbAttributionid;
	}
	
	
	public static boolean isLowMemory(){
		boolean ret = false;
        if(_context != null){
        	ActivityManager am = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
        	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        	// If the manager is null, mi keeps its default lowMemory of false.
        	if (am != null) am.getMemoryInfo(mi);
        	ret = mi.lowMemory;
        }
		return ret;
	}
	
	public static boolean isLowMemDevice(){
		int totalMemory = getDeviceMem();
		Log.d( "cocos2d-x debug info" , "isLowMemDevice() 2" );
		boolean ret = false;
		// A total of 0 means /proc/meminfo could not be read and is treated as not low.
		if(totalMemory != 0){
			Log.d( "totlaMomery" , "total mem fuck size Device is " + totalMemory);
			// Threshold is 800 MB from getDeviceMem, so a device reporting 760 counts as low
			// memory.
			if(totalMemory < 800){
				ret = true;
			}
		}
		return ret;
	}
	
	public static int getDeviceMem(){
		int mem =  0;
		String path		= "/proc/meminfo";
		String firstLine = null;
		int totalRam = 0;
		Log.d( "cocos2d-x debug info" , "isLowMemDevice() 2" );
		try{
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			firstLine = br.readLine();
			// The first line looks like "MemTotal:  3868000 kB"; splitting on whitespace gives
			// ["MemTotal:", "3868000", "kB"].
			String[] fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			// Element 1 is in kB; dividing by 1024 gives whole MB, so 3868000 becomes 3777.
			totalRam = Integer.valueOf(fields[1]).intValue() / 1024;
			br.close();
		}catch(Exception e){
			e.printStackTrace();
			// Any read or parse failure returns 0, which isLowMemDevice reads as unknown.
			return mem;
		}
		Log.d( "totlaMomery" , "total mem fuck size Device is " + totalRam);
		return totalRam;
	}
	
	public static String cpuInfo()
	{
		 // Result is the primary ABI, a comma, then the text of the first cpuinfo line after its
		 // first colon.
		 StringBuffer sb = new StringBuffer();  
         sb.append(Build.CPU_ABI).append(",");  
         File file = new File("/proc/cpuinfo");  
         if(file.exists())  
         {  
             try  
             {  
                 BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));  
                 String line = br.readLine();  
                 if(null != line)  
                 {  
                     int p = line.indexOf(":");  
                     if(-1 != p)  
                     {  
                         // Only the first colon splits the line, and the leading space stays:
                         // "processor\t: 0" leaves " 0", so the result is like "arm64-v8a, 0"; a
                         // line without a colon is appended whole.
                         line = line.substring(p + 1);  
                     }  
                     sb.append(line);  
                 }  
                 br.close();  
             } catch (IOException e) {  
                 e.printStackTrace();  
             }  
         }  
         return sb.toString();  
     }
	 
	public static long diskTotal(){
		long ret = 0;
		// Measures the system root partition in bytes; the long getters need API level 18 or
		// later.
		StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
		ret = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
		return ret;
	}
	
	public static long diskFree(){
		long ret = 0;
		StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
		// Available blocks times block size gives bytes usable by the app on that partition.
		ret = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
		return ret;
	}
	
	public static float availMem(){
		float ret = 0.0f;
        if(_context != null){
        	ActivityManager am = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
        	if (null != am) {
        		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        		am.getMemoryInfo(mi);
        		// Bytes become MB: 2,147,483,648 available bytes give 2048.0.
        		double availMem = (double)mi.availMem / 1024.0 / 1024.0;
        		Log.d("memStats", String.format("availMem: %.2f", availMem));
        		ret = (float) availMem;
        	}
        }
		return ret;
	}
	
	public static float totalMem(){
		float ret = 0.0f;
        if(_context != null){
        	ActivityManager am = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
        	if (null != am) {
        		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        		am.getMemoryInfo(mi);
        		// Same conversion as availMem, applied to total device memory.
        		double totalMem = (double)mi.totalMem / 1024.0 / 1024.0;
        		Log.d("memStats", String.format("totalMem: %.2f", totalMem));
        		ret = (float) totalMem;
        	}
        }
		return ret;
	}
	
	public static float usedMem(){
		Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memInfo);
		// getTotalPss reports KB for this process, so 153,600 KB gives 150.0 MB.
		Log.d("memStats", String.format("usedMem: %.2f", memInfo.getTotalPss()/1024.0F));
		return (memInfo.getTotalPss()/1024.0F);
	}
	
	public static String getCpuTemparature() {
		String ret = null;
		BufferedReader br = null;
		String type = null;
		String temperature = null;
		try {
			// The type file names the first thermal zone and is paired with its temp reading in
			// the result.
			br = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/type"));
			String line = br.readLine();
			if (line != null) type = line;
			br.close();
			br = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"));
			line = br.readLine();
			br.close();
			if (line != null) {
		    	long curTemp = Long.parseLong(line);
		    	// A negative reading becomes the text "Unknow" rather than a number.
		    	if (curTemp < 0) temperature = "Unknow";
		    	else {
		    		// values above 1000 are in millidegrees
		    		if (curTemp > 1000) curTemp = curTemp / 1000;
		    		// Example: 45000 becomes 45 and "45.0", while 38 stays as "38.0"; exactly 1000
		    		// is not divided.
		    		temperature = (float) curTemp + "";
		    	}
			    // If the type file was empty, type is null and the result reads "null : 45.0"; an
			    // empty temp file leaves ret null.
			    ret = type + " : " + temperature;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, such as a missing thermal file, returns "error".
			ret = "error";
		}
		return ret;
	}
}
