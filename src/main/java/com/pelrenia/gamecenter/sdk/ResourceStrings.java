/*
 * Holds display strings fetched once from the ResourceManager singleton at class initialisation,
 * each by a fixed integer key.
 */
package com.pelrenia.gamecenter.sdk;

public final class ResourceStrings {
	public static String textOne;
	public static String textTwo;
	public static String textThree;
	public static String textFour;
	public static String textFive;
	public static String textSix;
	public static String textSeven;
	
	static {
		// Runs on first use of the class, so the manager must be ready by then.
		ResourceManager manager = ResourceManager.getInstance();
		
		textOne   = manager.getString(1613481291); 
		textTwo  = manager.getString(717659970); 
		textThree  = manager.getString(-595236506); 
		textFour  = manager.getString(-1757174768); 
		textFive  = manager.getString(-495472632); 
		textSix  = manager.getString(1613436461);
		textSeven  = manager.getString(-1028318285); 
	
	}
}
