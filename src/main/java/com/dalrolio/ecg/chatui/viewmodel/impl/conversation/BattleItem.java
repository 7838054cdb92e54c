/*
 * The battle field conversation's row; its title names the battle.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;

public class BattleItem extends BaseConversationItem {

    public BattleItem(IConversation conversation, boolean dividerEnable) {
        super(conversation, dividerEnable);
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(getBattleTitle());
    }

    @Override
    public boolean isCountry() {
        return true;
    }

    public static String getBattleTitle() {
        return LanguageManager.getLangByKey("105385");
    }
}
