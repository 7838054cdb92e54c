/*
 * Makes the menu a chat message shows when it is tapped: copy its text; show it translated, or in
 * its own language again when the translation shows; and, for another player's message, report
 * it to the game or block that player. The action ids are the ones MessageActionClick carries out.
 */
package com.dalrolio.chatservice.view;

import android.app.Activity;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class ChatQuickActionFactory {
    public static final int ID_TRANSLATE = 1;
    public static final int ID_COPY = 2;
    public static final int ID_ORIGINAL_LANGUAGE = 3;
    public static final int ID_BLOCK = 4;
    public static final int ID_REPORT = 5;

    public static QuickAction createQuickAction(Activity activity, MsgItem msgItem) {
        QuickAction quickAction = new QuickAction(activity, QuickAction.HORIZONTAL);
        quickAction.addActionItem(new ActionItem(ID_COPY, LanguageManager.getLangByKey("105304")));
        if (!msgItem.canNotShowTranslateQuickActionMenu()) {
            if (msgItem.canShowTranslateMsg() || (msgItem.isTranslatedByForce && !msgItem.isOriginalLangByForce)) {
                quickAction.addActionItem(new ActionItem(ID_ORIGINAL_LANGUAGE, LanguageManager.getLangByKey("105303")));
            } else {
                quickAction.addActionItem(new ActionItem(ID_TRANSLATE, LanguageManager.getLangByKey("105302")));
            }
        }
        if (!msgItem.isSelfMsg()) {
            quickAction.addActionItem(new ActionItem(ID_REPORT, LanguageManager.getLangByKey("105313")));
            quickAction.addActionItem(new ActionItem(ID_BLOCK, LanguageManager.getLangByKey("105312")));
        }
        return quickAction;
    }
}
