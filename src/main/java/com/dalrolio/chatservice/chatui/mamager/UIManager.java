/*
 * Static holder for the game activity, its application context, screen metrics and a main-thread
 * Handler, plus dp/sp/px conversions and lookups of resource ids by name. init must run first: it
 * stores the activity and context and reads the display metrics that every conversion and lookup
 * depends on.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dalrolio.chatservice.chatui.log.SDKLog;

/**
 * 界面相关的一些属性和方法
 */
public class UIManager {

    private static final String TAG = "UIManager";

    /**
     * Application context taken from the game activity; the resource lookups below resolve names
     * against its package.
     */
    private static Context sContext;

    /**
     * 游戏主Activity
     */
    private static Activity sGameActivity;

    /**
     * 屏幕宽
     */
    private static int sScreenWidth;

    /**
     * 屏幕高
     */
    private static int sScreenHeight;

    /**
     * 屏幕密度
     */
    private static float sScreenDensity;

    /**
     * Created when the class loads, so it is usable even before init.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化
     */
    public static void init(Activity gameActivity) {
        sGameActivity = gameActivity;
        // The application context outlives the activity, so lookups keep working if the activity
        // is recreated.
        sContext = gameActivity.getApplicationContext();
        initScreenConfig();
    }

    private static void initScreenConfig() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)sContext.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's pixel size and density once; later changes, such as
        // rotation, are not picked up.
        wm.getDefaultDisplay().getMetrics(metrics);
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        sScreenDensity = metrics.density;
        SDKLog.d(TAG, "screenWidth:" + sScreenWidth + ", screenHeight:" + sScreenHeight + ", screenDensity" + sScreenDensity);
    }

    /**
     *
     * @return The application context of the game activity
     */
    public static Context getContext() {
        return sContext;
    }

    public static Activity getGameActivity() {
        return sGameActivity;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    /**
     * Scales by density and rounds half up; with density 2.0, 10.3 gives 20.6 + 0.5 = 21.1, so 21.
     * The sp conversion uses the same density and ignores the font scale.
     */
    public static int spToPx(float sp) {
        return (int) (sp * sScreenDensity + 0.5f);
    }

    /**
     * Before init the density is 0, so every dp value converts to 0.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * sScreenDensity + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding; with density 2.0, 21 px gives 10.5 + 0.5 = 11.
     */
    public static int pxToDp(float px) {
        return (int) (px / sScreenDensity + 0.5f);
    }

    /**
     * True only for a non-null activity that is not finishing, so the UI can be touched.
     */
    public static boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static String getString(Context ctx, String name) {
        return ctx.getString(getStringId(name));
    }

    public static int getDrawableId(String name) {
        return getId(sContext, "drawable", name);
    }

    public static int getColorId(String name) {
        return getId(sContext, "color", name);
    }

    public static int getStringId(String name) {
        return getId(sContext, "string", name);
    }

    /**
     * Looks up a resource id by name, type and package; the result is 0 when the name is empty,
     * the lookup fails, or no resource matches.
     */
    public static int getId(Context ctx, String defType, String name) {
        int id = 0;
        try {
            if (!TextUtils.isEmpty(name)) {
                android.content.res.Resources res = ctx.getResources();
                String packageName = ctx.getPackageName();
                id = res.getIdentifier(name, defType, packageName);
            }
        } catch (Exception e) {
        }
        return id;
    }

}
