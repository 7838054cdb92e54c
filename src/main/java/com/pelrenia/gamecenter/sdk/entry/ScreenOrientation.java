package com.pelrenia.gamecenter.sdk.entry;

/**
 * @Name 横竖屏选项
 * @Description 控制横竖屏选项
 */
public enum ScreenOrientation {
	/**
	 * 横屏
	 */
	horizontal,
	/**
	 * 竖屏
	 */
	vertical
}
