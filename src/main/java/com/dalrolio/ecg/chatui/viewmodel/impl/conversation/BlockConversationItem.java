/*
 * The row that gathers the private chats with strangers, as ModConversationItem does for
 * moderators: it has no conversation of its own, counts the unread messages of those chats, and
 * shows the title and icon of the stranger message box.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public class BlockConversationItem extends BaseConversationItem {
    private final List<IConversation> conversations;

    public BlockConversationItem(List<IConversation> conversations, boolean dividerEnable) {
        super(null, dividerEnable);
        this.conversations = conversations;
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(LanguageManager.getLangByKey("101744"));
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        int count = 0;
        for (IConversation conversation : conversations) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            avatar.setIconResource(R.drawable.ecgnc_icon_shield_list);
        }
    }
}
