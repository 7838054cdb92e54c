/*
 * Converts dp values to pixels and reads display metrics through the context held by ChatManager,
 * falling back to neutral values when that lookup throws. getStatusBarHeight instead uses the
 * caller's context and the platform's status bar dimension resource.
 */
package com.dalrolio.ecg.chatui.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalrolio.ecg.chatui.manager.ChatManager;

public class ScaleUtil {
	
	private static final String TAG = "ScaleUtil";

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
    public static int dip2px(float dipValue) {
        return (int)dip2pxF(dipValue);
    }
    
    /**
     * Adding 0.5 makes the later int cast in dip2px round to nearest; for example, 10 dp at
     * density 2.75 gives 28.0, so 28 px. If the density lookup throws, the dp value is returned
     * unscaled.
     */
    public static float dip2pxF(float dipValue) {
    	float scale = 1.0f;
    	try {
    		scale = ChatManager.getContext().getResources().getDisplayMetrics().density;
    		dipValue = dipValue * scale + 0.5f;
    	} catch (Exception e) {
    		Log.e(TAG, "dip2pxF", e);
    	}
    	
        return dipValue;
    }
    
    public static double getScreenCorrectionFactor() {
    	double scale = 1;
    	try {
	    	DisplayMetrics dm = ChatManager.getContext().getResources().getDisplayMetrics();
	        // Screens at xxhdpi or denser get 0.8; all others, and any failed lookup, get 1.
	        if (dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
	        	scale = 0.8;
	        }
    	} catch (Exception e) {
    		Log.e(TAG, "getScreenCorrectionFactor", e);
    	}
        
        return scale;
    }
    
    
    /**
     * 获取通知栏的高度
     */
    public static int getStatusBarHeight(Context aContext) {
        try {
            // An identifier of 0 means the resource was not found, so 0 is returned, as it is on
            // any exception.
            int resource = aContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resource > 0)
                statusBarHeight = aContext.getResources().getDimensionPixelSize(resource);

            return statusBarHeight;
        } catch (Exception e) {
            return 0;
        }
    }
}
