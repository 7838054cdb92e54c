/*
 * Chat row for member-attribute messages: it always reports the MEMBER_ATTRIBUTE layout code,
 * whichever way the message went, and passes title and content formatting to MemberAttributeHelper
 * with the wrapped message.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.MemberAttributeHelper;

public class MemberAttributeItem extends MessageItem {

    public MemberAttributeItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return MEMBER_ATTRIBUTE;
    }

    public Spannable getAttributeTitle() {
        return MemberAttributeHelper.getAttributeTitle(message);
    }

    public Spannable getAttributeContent(boolean append) {
        return MemberAttributeHelper.getAttributeContent(message, append);
    }
}
