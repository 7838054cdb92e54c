/*
 * Holds the protocol strings shared by the requests, the login cache and the codecs. All of them
 * are resolved once from ResourceManager by integer resource id in a static initializer. The
 * initializer runs the first time any field is touched, including through the codecs' own static
 * fields, so ResourceManager must be ready by then. The fields are public and not final, so a
 * later assignment changes them for every reader.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public final class ProtocolKeys {

    public static String appIdKey;
    public static String userIdKey;
    public static String usernameKey;
    public static String tokenKey;
    public static String expireKey;
    public static String signKey;
    public static String payTypeKey;
    public static String orderIdKey;
    public static String statusKey;
    public static String timeKey;
    public static String uidKey;
    public static String nonceKey;
    public static String secretKey;
    public static String channelValue;
    public static String amountKey;
    public static String apiHostKey;
    public static String loginUrlKey;
    public static String registerUrlKey;
    public static String payUrlKey;
    public static String mobileKey;
    public static String tokenNameKey;
    public static String sidKey;
    public static String deviceIdKey;
    public static String imeiKey;
    public static String osKey;
    public static String versionKey;
    public static String packageKey;
    public static String cacheFileName;
    public static String cacheSeparator;
    public static String cacheSecret;
    public static String orderKey;
    public static String noticeKey;
    public static String langKey;
    public static String channelKey;
    public static String defaultCodecName;
    public static String defaultCodecKey;

    public static String fallbackKey;

    static {
        ResourceManager rm = ResourceManager.getInstance();

        // The ids carry no meaning in this class, and the text for each id comes only from
        // ResourceManager.
        appIdKey = rm.getString(-1610956943);
        // userIdKey, usernameKey, tokenKey and expireKey are the JSON field names that
        // LoginCache.parse requires.
        userIdKey = rm.getString(836924875);
        usernameKey = rm.getString(110064660);
        tokenKey = rm.getString(110074373);
        expireKey = rm.getString(573252363);
        signKey = rm.getString(1979862867);
        payTypeKey = rm.getString(1401898308);
        orderIdKey = rm.getString(-1612086831);
        statusKey = rm.getString(-1825990236);
        timeKey = rm.getString(-343185648);
        uidKey = rm.getString(-1568703336);
        nonceKey = rm.getString(1667559431);
        secretKey = rm.getString(-1599793967);
        channelValue = rm.getString(1382771929);
        amountKey = rm.getString(64751377);
        apiHostKey = ResourceManager.getInstance().getString(-1956766558);
        loginUrlKey = ResourceManager.getInstance().getString(-1722660881);
        registerUrlKey = ResourceManager.getInstance().getString(-1598983068);
        payUrlKey = ResourceManager.getInstance().getString(-876277524);
        mobileKey = ResourceManager.getInstance().getString(110066685);
        tokenNameKey = ResourceManager.getInstance().getString(-1159521319);
        sidKey = ResourceManager.getInstance().getString(1878380065);
        deviceIdKey = rm.getString(-883015245);
        imeiKey = rm.getString(-883014811);
        osKey = rm.getString(3550775);
        versionKey = rm.getString(-322303975);
        packageKey = rm.getString(-1600335720);
        // cacheFileName, cacheSeparator and cacheSecret fix LoginCache's file name, field
        // separator and AES key bytes. Changing any of them leaves existing cache files unfound or
        // unreadable.
        cacheFileName = rm.getString(125727015);
        cacheSeparator = rm.getString(-392366082);
        cacheSecret = rm.getString(100966057);

        orderKey = rm.getString(1597153923);
        noticeKey = rm.getString(-437577089);
        langKey = rm.getString(127176433);
        channelKey = rm.getString(813749391);

        // AesCodec, PlainCodec and XorCodec all return defaultCodecName from getKeyName.
        defaultCodecName = rm.getString(-778216300);
        defaultCodecKey = rm.getString(-1470472867);

        fallbackKey = rm.getString(857751608);
    }
}
