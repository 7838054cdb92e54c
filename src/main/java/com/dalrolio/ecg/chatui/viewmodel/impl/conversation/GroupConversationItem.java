package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/**
 * 分组数据视图
 */
public class GroupConversationItem extends BaseConversationItem {

    public GroupConversationItem(IConversation conversation) {
        super(conversation);
    }

    public GroupConversationItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }

    @Override
    public boolean isCountry() {
        return true;
    }


    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            int type = getConversation().getType();
            if (5 == type) {
                //同语言
                String lang = LanguageManager.getLangImage(ConfigManager.getInstance().gameLang);
                int localChannelDrawable = ImageUtil.getHeadResId(ChatManager.getContext(), lang);
                avatar.setIconResource(localChannelDrawable);
            } else if (6 == type) {
                //地球频道
                avatar.setIconResource(R.drawable.random_global);
            } else {
                super.setAvatar(avatar);
            }
        }
    }
}
