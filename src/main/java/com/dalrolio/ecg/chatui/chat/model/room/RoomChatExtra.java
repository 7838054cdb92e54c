/*
 * The extra of a message to a room: the sender's language, the post, and for a voice message the
 * file's address, MD5 and length in seconds.
 */
package com.dalrolio.ecg.chatui.chat.model.room;

public class RoomChatExtra {
    public final String userLang;
    public final int post;
    public final String media;
    public final String mediaMd5;
    public final int mediaDuration;

    public RoomChatExtra(String userLang, int post, String media, String mediaMd5, int mediaDuration) {
        this.userLang = userLang;
        this.post = post;
        this.media = media;
        this.mediaMd5 = mediaMd5;
        this.mediaDuration = mediaDuration;
    }
}
