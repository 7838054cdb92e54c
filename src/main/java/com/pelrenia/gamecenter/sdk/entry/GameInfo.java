/*
 * Mutable holder for a game's version code and APK path, set and read through plain accessors;
 * until they are set, versionCode is 0 and apkPath is null.
 */
package com.pelrenia.gamecenter.sdk.entry;

/**
 * 提供游戏信息的Bean
 */
public class GameInfo {
    /**
     * 游戏版本
     */
    private int versionCode;

    /**
     * 游戏APK存储路径
     */
    private String apkPath;

    /**
     * @return the apkPath
     */
    public String getApkPath() {
        return apkPath;
    }

    /**
     * @return the versionCode
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    
    
}
