/*
 * Extends Message to give a short summary text for a MsgItem. getContent tests the item's kind in
 * a fixed order: audio or voice, new emoji, member attribute, common message or game share, then
 * lord showdown. Anything else uses the inherited content. A null item gives an empty string.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.LordShowdownHelper;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;

public class LastMessage extends Message {

    public LastMessage(MsgItem message) {
        super(message);
    }

    @Override
    public String getContent() {
        String content;
        if (message == null) {
            content = "";
        } else if (message.isAudioMessage() || message.isVoiceMessage()) {
            content = "[" + LanguageManager.getLangByKey("132156") + "]";
        } else if (message.isNewEmojMsg()) {
            content = message.parseNewEmojName();
        } else if (message.isMemberAttributeMsg()) {
            content = CrossServiceChatHelper.getMemberAttribute(message).toString();
        } else if (CommonMessageHelper.isCommonMessage(message) || CommonMessageHelper.isGameShare(message)) {
            content = CommonMessageHelper.getMessageContent(message);
        } else if (message.isLordShowdownMessage()) {
            content = LordShowdownHelper.getContent(message);
        } else {
            content = super.getContent();
        }
        return content;
    }
}
