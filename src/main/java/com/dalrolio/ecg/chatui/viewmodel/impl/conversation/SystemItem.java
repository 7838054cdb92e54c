package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class SystemItem extends BaseConversationItem {

    public SystemItem(IConversation conversation) {
        super(conversation);
    }

    public SystemItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }

    @Override
    public Spannable getTitle() {
        StringBuffer sb = new StringBuffer();
        sb.append(LanguageManager.getLangByKey("132519"));
        if (conversation != null) {
            if ("country_system_conversation_id".equals(conversation.getId())) {
                sb.append("(").append(LanguageManager.getLangByKey("105300")).append(")");
            } else if ("alliance_system_conversation_id".equals(conversation.getId())) {
                sb.append("(").append(LanguageManager.getLangByKey("115000")).append(")");
            }
        }
        return new SpannableString(sb);
    }

    @Override
    public boolean isSystem() {
        return true;
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            if ("country_system_conversation_id".equals(conversation.getId())) {
                avatar.setIconResource(R.drawable.ecgnc_icon_country_channel);
            } else if ("alliance_system_conversation_id".equals(conversation.getId())) {
                avatar.setIconResource(R.drawable.ecgnc_icon_alliance_channel);
            }
        }
    }
}
