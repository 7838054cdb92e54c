/*
 * Holds the handlers that the chat screens register for the chat service, so far the red package
 * handler.
 */
package com.dalrolio.chatservice.chatui.handler;

public class HandlerManager {
    private volatile RedPackageHandler mRedPackageHandler;

    private HandlerManager() {
    }

    private static class Instance {
        public static final HandlerManager instance = new HandlerManager();
    }

    public static HandlerManager getInstance() {
        return Instance.instance;
    }

    public RedPackageHandler getRedPackageHandler() {
        return mRedPackageHandler;
    }

    public void setRedPackageHandler(RedPackageHandler handler) {
        mRedPackageHandler = handler;
    }
}
