/*
 * An emoji pack the player subscribed to, and when the subscription ends (seconds).
 */
package com.dalrolio.chatservice.model;

public class SubedEmojEntity {
    public String groupId;
    public long endTime;
}
