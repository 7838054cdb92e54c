/*
 * A member of a knight team room as the chat server lists it.
 */
package com.dalrolio.chatservice.chat.knight.model;

public class MemberInfo {
    public String uid;
    public String name;
}
