/*
 * The address of a player's own head picture on the chat CDN, by uid and picture version.
 */
package com.dalrolio.chatservice.util;

import com.dalrolio.chatservice.config.ConfigManager;

public class HeadPicUtil {
    public static String getCustomPicUrl(String uid, int picVer) {
        return ConfigManager.getCDNUrl("head/" + uid + "_" + picVer + ".jpg");
    }
}
