/*
 * Holds only a nested enum listing three mobile carriers.
 */
package com.pelrenia.gamecenter.sdk.account.utils;

public final class CarrierSelector {

	public enum CARRIER {
		CHINA_MOBILE, //中国移动
		CHINA_UNICOM, //中国联通
		CHINA_TELECOM //中国电信
	};

}
