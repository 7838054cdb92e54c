package com.pelrenia.gamecenter.sdk.entry;

/**
 * @Name 充值计费点类型
 */
public enum ChargeSubjectType {
	/**
	 * 允许充值和购买
	 */
	CHARGE_AND_PAY,
	/**
	 * 仅充值，无购买选项
	 */
	CHARGE_ONLY
}
