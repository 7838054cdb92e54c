/*
 * The chat service's calls into the game engine by method name: excuteJNIMethod answers a value
 * (a String, Boolean or Integer, or null), excuteJNIVoidMethod answers nothing. The engine binds
 * both natives.
 */
package com.dalrolio.chatservice.controller;

public class JniController {
    private static final JniController instance = new JniController();

    private JniController() {
    }

    public static JniController getInstance() {
        return instance;
    }

    public native Object excuteJNIMethod(String methodName, Object[] params);

    public native void excuteJNIVoidMethod(String methodName, Object[] params);
}
