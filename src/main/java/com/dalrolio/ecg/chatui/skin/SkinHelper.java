/*
 * Tracks which downloaded skin is current and where its file lives. The current SkinInfo is stored
 * as Gson JSON in private SharedPreferences, keyed by the current friend's id, or "default" when
 * there is none, so each user has a separate record. Skin files are named by their MD5 inside the
 * skin-support skin directory, and every path is checked to stay inside that directory. checkSkin
 * compares a freshly fetched SkinInfo with the stored one and verifies the file on disk, which
 * decides whether SkinInterface downloads again.
 */
package com.dalrolio.ecg.chatui.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import skin.support.utils.SkinFileUtils;

public class SkinHelper {
    private static final String TAG = "SkinHelper";
    private static final String FILE_NAME = "skin_version_file";
    private static final String SKIN_USER = "default";

    private static Gson sGson = new Gson();

    /**
     * @return 缓存皮肤文件路径
     */
    public static String getSkinPath(Context context) {
        SkinInfo skinInfo = getCurrentSkin(context);
        return getSkinFile(context, skinInfo);
    }

    /**
     * @param skinInfo 皮肤信息
     * @return 校验状态, MD5 值相等且 uiVersion相等
     */
    public static boolean checkSkin(Context context, SkinInfo skinInfo) {
        SkinInfo currentSkin = getCurrentSkin(context);

        if (currentSkin != null && isSameSkin(skinInfo, currentSkin)) {
            return checkSkinFile(context, skinInfo);
        }

        return false;
    }

    public static void saveCurrentSkin(Context context, SkinInfo skinInfo) {
        // Does nothing for a null context or skin. apply writes asynchronously, and the key is
        // taken from the friend current at call time, so saving under one friend and reading under
        // another touch different records.
        if (context != null && skinInfo != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(getSkinUser(), sGson.toJson(skinInfo));
                editor.apply();
            } catch (Exception e) {
                Log.e(TAG, "saveCurrentSkin", e);
            }
        }
    }

    /**
     * Returns null when nothing is saved, the stored JSON is empty, or reading or parsing throws.
     */
    private static SkinInfo getCurrentSkin(Context context) {
        SkinInfo currentSkin = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String skinInfoJson = preferences.getString(getSkinUser(), null);
            if (!TextUtils.isEmpty(skinInfoJson)) {
                currentSkin = sGson.fromJson(skinInfoJson, SkinInfo.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "getCurrentSkin", e);
        }

        return currentSkin;
    }

    /**
     * Builds skinDir + separator + md5, so ".../skins" with "ab12" gives ".../skins/ab12". Returns
     * null when the MD5 is empty, the directory is unavailable, or the MD5 would resolve outside
     * the directory, for example one containing "../".
     */
    public static String getSkinFile(Context context, SkinInfo skinInfo) {
        if (skinInfo == null || TextUtils.isEmpty(skinInfo.getMd5())) {
            return null;
        }

        String skinDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(skinDir) || !isInDir(skinDir, new File(skinDir, skinInfo.getMd5()))) {
            return null;
        } else {
            return skinDir + File.separator + skinInfo.getMd5();
        }
    }

    /**
     * Compares canonical paths, appending a trailing separator so a sibling such as "skins2" does
     * not pass as inside "skins". An IOException counts as outside.
     */
    private static boolean isInDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Applies the same directory and containment rules as getSkinFile, then hashes the file
     * against the expected MD5.
     */
    private static boolean checkSkinFile(Context context, SkinInfo skinInfo) {
        String skinDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(skinDir)) {
            return false;
        }
        File skinFile = new File(skinDir, skinInfo.getMd5());
        if (!isInDir(skinDir, skinFile)) {
            return false;
        }
        return checkFileMd5(skinFile, skinInfo.getMd5());
    }

    /**
     * Two skins are equal when both are null, or when both are non-null with equal MD5 and
     * uiVersion.
     */
    private static boolean isSameSkin(SkinInfo newSkin, SkinInfo oldSkin) {
        boolean same = false;
        if (newSkin == null) {
            if (oldSkin == null) {
                same = true;
            }
        } else if (oldSkin != null && isSame(newSkin.getMd5(), oldSkin.getMd5())) {
            same = isSame(newSkin.getUiVersion(), oldSkin.getUiVersion());
        }

        return same;
    }

    private static String getSkinUser() {
        IFriend currentFriend = FriendManager.getInstance().getCurrentFriend();
        return currentFriend == null ? SKIN_USER : currentFriend.getFriendId();
    }

    private static boolean checkFileMd5(File file, String md5) {
        return file != null && file.exists() && !TextUtils.isEmpty(md5) && FileMD5.checkMD5(md5, file);
    }

    private static boolean isSame(String first, String second) {
        // Treats null and empty strings as equal, and otherwise compares by value.
        return TextUtils.isEmpty(first) ? TextUtils.isEmpty(second) : first.equals(second);
    }

    /**
     * 根据修改时间升序排序
     */
    private static File[] orderByDate(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File file1, File file2) {

                long diff = file1.lastModified() - file2.lastModified();

                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            public boolean equals(Object obj) {
                return true;
            }
        });
        return files;
    }
}
