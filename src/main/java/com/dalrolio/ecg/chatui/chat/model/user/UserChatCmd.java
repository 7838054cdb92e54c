/*
 * The command that sends a message to a user: "chat.user" with the local send time and its params.
 */
package com.dalrolio.ecg.chatui.chat.model.user;

public class UserChatCmd {
    public final String cmd = "chat.user";
    public final long sendTime;
    public final UserChatParams params;

    public UserChatCmd(long sendTime, UserChatParams params) {
        this.sendTime = sendTime;
        this.params = params;
    }
}
