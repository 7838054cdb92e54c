/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: a signed-in user's uid, screen name and token,
 * valid until its expiry time.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;
    private final String screenName;
    private final String accessToken;
    private final long expiresTime;

    public Oauth2AccessToken(String uid, String screenName, String accessToken, long expiresTime) {
        this.uid = uid;
        this.screenName = screenName;
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
