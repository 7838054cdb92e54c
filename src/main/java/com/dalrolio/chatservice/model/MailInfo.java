/*
 * The private mail conversation the game has open: the other player and the mail's id. The chat
 * screens send a private message to this player when no channel names one.
 */
package com.dalrolio.chatservice.model;

public class MailInfo {
    public String opponentUid = "";
    public String opponentName = "";
    public String mailUid = "";
    public boolean isCurChannelFirstVisit;
}
