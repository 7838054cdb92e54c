/*
 * Skin-support loader strategy that loads the skin package from the file SkinHelper recorded for
 * the current user. It is registered under its own type id.
 */
package com.dalrolio.ecg.chatui.skin;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

public class SkinCustomLoader extends SkinSDCardLoader {

    /**
     * Integer.MAX_VALUE is used as the strategy type, and SkinManager passes the same id to
     * loadSkin to pick this loader.
     */
    public static final int SKIN_LOADER_STRATEGY_SDCARD = Integer.MAX_VALUE;
    private static final String TAG = "SkinCustomLoader";

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        return super.loadSkinInBackground(context, skinName);
    }

    @Override
    protected String getSkinPath(Context context, String skinName) {
        String dirPath = SkinHelper.getSkinPath(context);
        SDKLog.d(TAG, "skinPath: " + (dirPath == null ? "NULL" : dirPath));
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        } else {
            return new File(dirPath).getAbsolutePath();
        }
    }

    @Override
    public int getType() {
        return SKIN_LOADER_STRATEGY_SDCARD;
    }
}
