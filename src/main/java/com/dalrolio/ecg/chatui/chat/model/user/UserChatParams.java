/*
 * The params of a message to a user: where it goes (userId), the text, its post and type, and its
 * extra.
 */
package com.dalrolio.ecg.chatui.chat.model.user;

public class UserChatParams {
    public final String userId;
    public final String msg;
    public final int post;
    public final int type;
    public final UserChatExtra extra;

    public UserChatParams(String userId, String msg, int post, int type, UserChatExtra extra) {
        this.userId = userId;
        this.msg = msg;
        this.post = post;
        this.type = type;
        this.extra = extra;
    }
}
