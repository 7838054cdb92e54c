/*
 * Stand-in for skin-support's SkinSDCardLoader (not served by any registry): loads a skin package
 * (an APK of resources) from the file that getSkinPath names, opening its resources through the
 * package manager, and hands them to SkinCompatResources. No file, or one that is not a package,
 * loads nothing.
 */
package skin.support.load;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null) {
                return null;
            }
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            Resources resources = pm.getResourcesForApplication(info.applicationInfo);
            SkinCompatResources.getInstance().setupSkin(resources, info.packageName, skinName);
            return skinName;
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract String getSkinPath(Context context, String skinName);
}
