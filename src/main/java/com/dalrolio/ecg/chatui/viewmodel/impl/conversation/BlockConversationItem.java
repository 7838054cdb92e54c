/*
 * The row that gathers the private chats with strangers, like ModConversationItem does for
 * moderators; its title and icon are those of the stranger message box.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public class BlockConversationItem extends ModConversationItem {

    public BlockConversationItem(List<IConversation> conversations, boolean dividerEnable) {
        super(conversations, dividerEnable);
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(LanguageManager.getLangByKey("101744"));
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            avatar.setIconResource(R.drawable.ecgnc_icon_shield_list);
        }
    }
}
