/*
 * Message kinds of the chat screens: 0 text, 1 image (sticker or new emoji), 2 tip, 3 red package,
 * 4 member attribute, 5 voice, 6 build-up, 7 lord showdown. MessageItem.wrap picks a row from it.
 */
package com.dalrolio.ecg.chatui.data.model;

import com.dalrolio.chatservice.model.MsgItem;

public class MessageType {

    public static int wrapMessageType(MsgItem item) {
        if (item == null) {
            return 0;
        }
        if (item.isNewEmojMsg()) {
            return 1;
        } else if (item.isTipMsg()) {
            return 2;
        } else if (item.isRedPackageMessage()) {
            return 3;
        } else if (item.isMemberAttributeMsg()) {
            return 4;
        } else if (item.isAudioMessage()) {
            return 5;
        } else if (item.post == 9 || item.post == 31 || item.post == 41 || item.post == 43) {
            return 6;
        } else if (item.isLordShowdownMessage()) {
            return 7;
        }
        return 0;
    }
}
