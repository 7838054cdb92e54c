/*
 * Stand-in for skin-support's SkinFileUtils (not served by any registry): the folder where skin
 * packages are kept, made when missing.
 */
package skin.support.utils;

import android.content.Context;

import java.io.File;

public class SkinFileUtils {
    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "skins");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
