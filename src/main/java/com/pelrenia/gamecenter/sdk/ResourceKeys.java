/*
 * Holds eleven strings that are looked up by id from ResourceManager when the class is first
 * initialized; PayTask2 uses keyNinth as the name of the payment action.
 */
package com.pelrenia.gamecenter.sdk;

public final class ResourceKeys {
	public static String keyFirst;
	public static String keySecond;
	public static String keyThird;
	public static String keyFourth;
	public static String keyFifth;
	public static String keySixth;
	public static String keySeventh;
	public static String keyEighth;
	public static String keyNinth;
	public static String keyTenth;
	public static String keyEleventh;

	static {
		ResourceManager localResourceManager = ResourceManager.getInstance();
		keyFirst = localResourceManager.getString(1613481291);
		keySecond = localResourceManager.getString(717659970);
		keyThird = localResourceManager.getString(-595236506);
		keyFourth = localResourceManager.getString(-1757174768);
		keyFifth = localResourceManager.getString(1996375995);
		keySixth = localResourceManager.getString(-1632696829);
		keySeventh = localResourceManager.getString(963338232);
		keyEighth = localResourceManager.getString(-277021836);
		keyNinth = localResourceManager.getString(-1028318285);
		keyTenth = localResourceManager.getString(10555844);
		keyEleventh = localResourceManager.getString(-1590713987);
	}
}
