package com.pelrenia.gamecenter.sdk.entry;

/**
 * @Name 游戏类型
 * @Description 控制游戏是单机还是网游
 */
public enum HyGameType {
	/**
	 * 单机游戏
	 */
	offline,
	/**
	 * 网络游戏
	 */
	online
}
