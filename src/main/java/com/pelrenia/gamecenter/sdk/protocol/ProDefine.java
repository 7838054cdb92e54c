/*
 * Protocol constants. Apart from the literal version code, each value is looked up from
 * ResourceManager by an integer id when this class first loads, so ResourceManager must be usable
 * before any field here is touched. The fields are public and non-final. Classes that copy them
 * into their own static fields, such as the two Encipher implementations, keep the value seen at
 * their own load time.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public final class ProDefine {

	public static String SDK_VERSION_CODE = "SDK_HUYU_1.0.13";
	
	public static String T_APPID = ResourceManager.getInstance().getString(-1610956943);

	public static String T_SESSION = ResourceManager.getInstance().getString(836924875);

	public static String T_KEY = ResourceManager.getInstance().getString(110064660);
	
	/**
	 * Serves as the uid key both when a verify reply is read into MiUser and when a stored service
	 * token is parsed.
	 */
	public static String T_UID = ResourceManager.getInstance().getString(110074373);
	
	public static String T_TIMESTAMP = ResourceManager.getInstance().getString(573252363);

	public static String T_CHANNELID = ResourceManager.getInstance().getString(1979862867);
	
	public static String T_SDKVERSIONCODE = ResourceManager.getInstance().getString(1401898308);

	public static String T_CPORDERID = ResourceManager.getInstance().getString(-1612086831);
	
	public static String T_MOBILE_STATUS = ResourceManager.getInstance().getString(-1825990236);
	
	public static String T_CONDITION = ResourceManager.getInstance().getString(-343185648);
	
	public static String T_SHOW_URL = ResourceManager.getInstance().getString(-1568703336);
	
	public static String T_ERRCODE = ResourceManager.getInstance().getString(1667559431);
	
	public static String T_MSGID = ResourceManager.getInstance().getString(-1599793967);
	
	public static String T_CPUSERINFO = ResourceManager.getInstance().getString(64751377);
	
	public static String AUTH_TOKEN = ResourceManager.getInstance().getString(-1956766558);
	
	public static String SERVICE_TOKEN = ResourceManager.getInstance().getString(-1722660881);
	
	public static String T_NONCE = ResourceManager.getInstance().getString(-1598983068);
	
	public static String LOGIN_USERNAME = ResourceManager.getInstance().getString(-876277524);
	
	public static String T_MID = ResourceManager.getInstance().getString(110066685);
	
	public static String T_NICKNAME= ResourceManager.getInstance().getString(-1159521319);
	
	public static String T_TOKEN_AESKEY = ResourceManager.getInstance().getString(1878380065);
	
	public static String T_IMEI = ResourceManager.getInstance().getString(-883015245);
	
	public static String T_IMSI = ResourceManager.getInstance().getString(-883014811);
	
	public static String T_UA = ResourceManager.getInstance().getString(3550775);
	
	public static String T_MACWIFI = ResourceManager.getInstance().getString(-322303975);
	
	public static String T_MAC3G = ResourceManager.getInstance().getString(-1600335720);
	
	/**
	 * Name of the file in the app's internal files directory where ServiceToken keeps its
	 * encrypted copy.
	 */
	public static String SERVICE_TOKEN_FILE_NAME = ResourceManager.getInstance().getString(125727015);
	
	/**
	 * Separates the device identity, the token JSON and the user name in the stored token.
	 * String.split treats it as a regular expression.
	 */
	public static String TOKEN_DISK_SPLIT = ResourceManager.getInstance().getString(-392366082);
	
	/**
	 * Its bytes are the AES key for both writing and reading the stored token, so files written
	 * under another value no longer load.
	 */
	public static String TOKEN_AES_KEY = ResourceManager.getInstance().getString(100966057);
	
	public static String T_AMOUNT = ResourceManager.getInstance().getString(1597153923);
	
	public static String T_ERRORWITH40 = ResourceManager.getInstance().getString(-437577089);
	
	public static String T_ORDERINFO = ResourceManager.getInstance().getString(127176433);

	public static String T_REPORT_URL = ResourceManager.getInstance().getString(813749391);

	/**
	 * Base URL returned by both Encipher implementations.
	 */
	public static String HY_API_URL_BASE = ResourceManager.getInstance().getString(-778216300);
	
	public static String HY_API_URL_BASE_TEST = ResourceManager.getInstance().getString(-1470472867);
	
	public static String HY_GAME_UPDATE_URL = ResourceManager.getInstance().getString(857751608);
}
