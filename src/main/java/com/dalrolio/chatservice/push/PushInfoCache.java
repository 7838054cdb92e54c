/*
 * The last push registration sent to the push server (platform, token or Baidu ids, and why), kept
 * so that it can be sent again once the chat service knows the player.
 */
package com.dalrolio.chatservice.push;

public class PushInfoCache {
    private String platform;
    private String token;
    private String baiduUserId;
    private String baiduChannelId;
    private String reason;

    private PushInfoCache() {
    }

    private static class Instance {
        public static final PushInfoCache instance = new PushInfoCache();
    }

    public static PushInfoCache getInstance() {
        return Instance.instance;
    }

    public synchronized void cache(String platform, String token, String reason) {
        this.platform = platform;
        this.token = token;
        this.reason = reason;
    }

    public synchronized void cache(String platform, String baiduUserId, String baiduChannelId, String reason) {
        this.platform = platform;
        this.baiduUserId = baiduUserId;
        this.baiduChannelId = baiduChannelId;
        this.reason = reason;
    }

    public synchronized boolean hasCache() {
        return platform != null;
    }

    public synchronized String getPlatform() {
        return platform;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getBaiduUserId() {
        return baiduUserId;
    }

    public synchronized String getBaiduChannelId() {
        return baiduChannelId;
    }

    public synchronized String getReason() {
        return reason;
    }
}
