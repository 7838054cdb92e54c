/*
 * The address of a player's own head picture on the chat CDN, by uid and picture version.
 */
package com.dalrolio.chatservice.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.JniController;

public class HeadPicUtil {
    public static String getCustomPicUrl(String uid, int picVer) {
        return ConfigManager.getCDNUrl("head/" + uid + "_" + picVer + ".jpg");
    }

    /** One picture of an animated head frame, in the folder where the game keeps frames. */
    public static String getFramePath(String folder, String framePicName, int index) {
        return folder + "/" + framePicName + "_" + index + ".png";
    }

    /** A head frame's pictures as one animation, 125 ms each; null when none is there. */
    public static Drawable getHeadFrameDrawable(String framePicName, int frameCount) {
        Object folder = JniController.getInstance().excuteJNIMethod("getNativeFrameFolder", null);
        AnimationDrawable drawable = new AnimationDrawable();
        for (int i = 1; folder instanceof String && i <= frameCount; i++) {
            Drawable frame = Drawable.createFromPath(getFramePath((String) folder, framePicName, i));
            if (frame != null) {
                drawable.addFrame(frame, 125);
            }
        }
        return drawable.getNumberOfFrames() == 0 ? null : drawable;
    }
}
