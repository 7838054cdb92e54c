/*
 * Resolves a fixed set of strings once, in the static initializer, through ResourceManager's
 * string table, and keeps them in public static fields for the rest of the SDK; PayTask2 passes
 * actionName to ActionLauncher.
 */
package com.pelrenia.gamecenter.sdk;

final public class StringKeys {
    public static String actionName;
    public static String privacyDetailKey;
    public static String privacyKey;

    public static String firstKey;
    public static String secondKey;
    public static String thirdKey;
    public static String fourthKey;
    public static String fifthKey;
    public static String sixthKey;
    public static String seventhKey;
    public static String eighthKey;
    public static String tenthKey;
    public static String eleventhKey;

    static {
        // This runs on first use of the class, so ResourceManager.init must already have run,
        // because getInstance returns null before that. The locale at that moment decides the
        // values, and later locale changes are not picked up.
        ResourceManager resourceManager = ResourceManager.getInstance();
        firstKey = resourceManager.getString(1613481291);
        secondKey = resourceManager.getString(717659970);
        thirdKey = resourceManager.getString(-595236506);
        fourthKey = resourceManager.getString(-1757174768);
        fifthKey = resourceManager.getString(1996375995);
        sixthKey = resourceManager.getString(-1632696829);
        seventhKey = resourceManager.getString(963338232);
        eighthKey = resourceManager.getString(-277021836);
        actionName = resourceManager.getString(-1028318285);
        tenthKey = resourceManager.getString(10555844);
        eleventhKey = resourceManager.getString(-1590713987);

        privacyKey = "privacy";
        privacyDetailKey = "privacy_detail";
    }
}
