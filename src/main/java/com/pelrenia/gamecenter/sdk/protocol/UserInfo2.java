/*
 * Serializable holder for user fields filled by LoginResponse and passed through a Bundle to the
 * login screen; -1 and an empty nickname mark values the server did not send. Only type has a
 * getter here, and the other fields can only be set.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import java.io.Serializable;

public final class UserInfo2 implements Serializable {
    private String userId;
    private int type = -1;
    private int status = -1;
    private int level = -1;
    private String nickname = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickName) {
        nickname = nickName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
