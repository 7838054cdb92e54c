package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.TeamInfo;
import com.dalrolio.ecg.chatui.data.model.IConversation;

public class WorldChpTeamItem extends BaseConversationItem {


    public WorldChpTeamItem(IConversation conversation) {
        super(conversation);
    }

    public WorldChpTeamItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(getWorldChpTeamTitle());
    }

    public static String getWorldChpTeamTitle(){
        TeamInfo team = ChatServiceController.getTeamInfo();
        if(team != null && team.isTeamMode() && ! TextUtils.isEmpty(team.getName())){
            return LanguageManager.getLangByKey("45000268", team.getName());
        }
        return "";
    }
}
