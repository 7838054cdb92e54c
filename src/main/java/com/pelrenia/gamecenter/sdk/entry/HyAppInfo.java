package com.pelrenia.gamecenter.sdk.entry;

import android.content.Context;

/**
 * 游戏应用的信息
 */
public class HyAppInfo {

    /**
     * 游戏id
     */
    private String appId;
    /**
     * 游戏key
     */
    private String appKey;

    /**
     * 渠道号
     */
    private String cpMark = "XXX";

    /**
     * 手机游戏类型
     */
    private HyGameType appType;

    /**
     * 应用程序上下文
     */
    private Context ctx;

    /**
     * 支付模式
     */
    private PayMode payMode = PayMode.common;

    /**
     * 是否自动登录，默认为：否
     */
    private boolean isAuto = false;
    
    /**
     * 屏幕方向，默认为：竖屏
     */
    private ScreenOrientation orientation = ScreenOrientation.vertical;

    /**
     * 是否软账号模式，默认为：否
     */
    private boolean weakAccount = false;
    
    /**
     * @return the appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @return the appType
     */
    public HyGameType getAppType() {
        return appType;
    }

    /**
     * @return the cpMark
     */
    public String getCpMark() {
        return cpMark;
    }

    /**
     * @return the ctx
     */
    public Context getCtx() {
        return ctx;
    }

    public ScreenOrientation getOrientation() {
        return orientation;
    }

    public PayMode getPayMode() {
        return payMode;
    }

    /**
     * @return the isAuto
     */
    public boolean isAuto() {
        return isAuto;
    }
    
    public boolean isWeakAccount() {
        return weakAccount;
    }

    /**
     * @param appId
     *            the appId to set
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @param appKey
     *            the appKey to set
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * @param appType
     *            the appType to set
     */
    public void setAppType(HyGameType appType) {
        this.appType = appType;
    }

    /**
     * (true: 自动；false 手动)
     * 
     * @param isAuto
     *            the isAuto to set
     */
    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    /**
     * @param cpMark
     *            the cpMark to set
     */
    public void setCpMark(String cpMark) {
        this.cpMark = cpMark;
    }

    /**
     * @param ctx
     *            the ctx to set
     */
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 屏幕方向，默认为：竖屏
     * @param orientation the orientation to set
     */
    public void setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * 支付模式，默认为：common
     * @param payMode the payMode to set
     */
    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
    }

    /**
     * 是否软账号模式，默认为：否
     * @param weakAccount the weakAccount to set
     */
    public void setWeakAccount(boolean weakAccount) {
        this.weakAccount = weakAccount;
    }
}
