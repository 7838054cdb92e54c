/*
 * Resolves a fixed set of strings once, in the static initializer, through ResourceManager's
 * string table, and keeps them in public static fields for the rest of the SDK; PayTask2 passes
 * actionName to ActionLauncher. classKey names the intent extra that tells HyActivity which screen
 * to show; the other keys are the screens' names in HyActivity's table.
 */
package com.pelrenia.gamecenter.sdk;

final public class StringKeys {
    public static String actionName;
    public static String privacyDetailKey;
    public static String privacyKey;
    public static String modifyPassKey;
    public static String agreementKey;

    public static String classKey;
    public static String registPageKey;
    public static String registResultKey;
    public static String payLoginKey;
    public static String forgetPassKey;
    public static String resetPassKey;
    public static String bindPhoneKey;
    public static String verifyPhoneKey;
    public static String loginWarningKey;
    public static String selectAccountKey;

    static {
        // This runs on first use of the class, so ResourceManager.init must already have run,
        // because getInstance returns null before that. The locale at that moment decides the
        // values, and later locale changes are not picked up.
        ResourceManager resourceManager = ResourceManager.getInstance();
        classKey = resourceManager.getString(1613481291);
        registPageKey = resourceManager.getString(717659970);
        registResultKey = resourceManager.getString(-595236506);
        payLoginKey = resourceManager.getString(-1757174768);
        forgetPassKey = resourceManager.getString(1996375995);
        resetPassKey = resourceManager.getString(-1632696829);
        bindPhoneKey = resourceManager.getString(963338232);
        verifyPhoneKey = resourceManager.getString(-277021836);
        actionName = resourceManager.getString(-1028318285);
        loginWarningKey = resourceManager.getString(10555844);
        selectAccountKey = resourceManager.getString(-1590713987);

        privacyKey = "privacy";
        privacyDetailKey = "privacy_detail";
        modifyPassKey = "modify_pass";
        agreementKey = "agreement";
    }
}
