/*
 * Builds a table, once at class initialization, that gives each LocalUtils.PasswordCode constant a
 * fixed number from 1 to 8, so a switch on a PasswordCode can branch on numbers that stay the same
 * even if the enum's declaration order changes.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class ResetPasswordSwitchMap {
	// maps PasswordCode ordinals to switch case indices
	static final int[] $SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode = new int[LocalUtils.PasswordCode.values().length];

	static {
		// Each assignment has its own try, so a constant missing from the loaded PasswordCode
		// fails only its own entry; that slot stays 0 and the other entries are still filled.
		try {
			// PASSWORD_PASS gets 1 whatever its ordinal is.
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_PASS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_FAIL.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_ALL_DIGIT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_ALL_LOWER_CASE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_ALL_UPPER_CASE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_LENGTH_TOO_LONG.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_LENGTH_TOO_SHORT.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			// The array is sized by values().length, so every ordinal is a valid index.
			$SwitchMap$com$huyu$gamecenter$sdk$utils$LocalUtils$PasswordCode[LocalUtils.PasswordCode.PASSWORD_NULL.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
	}
}
