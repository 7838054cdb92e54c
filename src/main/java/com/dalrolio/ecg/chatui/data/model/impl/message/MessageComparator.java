/*
 * Orders messages by ascending getTime, placing nulls before any message and treating two nulls or
 * equal times as equal; BaseMessage.sort uses it.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.util.Comparator;

class MessageComparator implements Comparator<IMessage> {
    @Override
    public int compare(IMessage o1, IMessage o2) {
        int re = 0;
        if (o1 == null) {
            if (o2 == null) {
                re = 0;
            } else {
                re = -1;
            }
        } else if (o2 == null) {
            re = 1;
        } else if (o1.getTime() > o2.getTime()) {
            re = 1;
        } else if (o1.getTime() == o2.getTime()) {
            re = 0;
        } else {
            re = -1;
        }
        return re;
    }
}
