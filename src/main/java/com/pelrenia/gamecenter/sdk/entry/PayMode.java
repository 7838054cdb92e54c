package com.pelrenia.gamecenter.sdk.entry;

/**
 * @Name 支付模式
 * @Description 控制使用简易支付还是常规支付
 */
public enum PayMode {
	/**
	 * 简易支付模式
	 */
	simple,
	/**
	 * 常规支付模式
	 */
	common
}
