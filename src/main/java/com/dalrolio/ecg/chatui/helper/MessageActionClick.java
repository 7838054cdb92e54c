/*
 * Carries out the action picked from a message's menu (ChatQuickActionFactory's ids): copies the
 * text to the clipboard, shows the message translated or in its own language in its row, reports
 * it to the game, or blocks the sender's messages.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.view.ChatQuickActionFactory;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;

import net.londatiga.android.QuickAction;

public class MessageActionClick implements QuickAction.OnActionItemClickListener {
    private static final String TAG = "MessageActionClick";
    private final View itemView;
    private final MsgItem msgItem;

    public MessageActionClick(View itemView, MsgItem msgItem) {
        this.itemView = itemView;
        this.msgItem = msgItem;
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        SDKLog.d(TAG, "onItemClick actionId:" + actionId);
        switch (actionId) {
            case ChatQuickActionFactory.ID_COPY: {
                ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                String text = msgItem.isTranslatedByForce && !msgItem.isOriginalLangByForce ? msgItem.translateMsg : msgItem.msg;
                clipboard.setPrimaryClip(ClipData.newPlainText("chat", text));
                break;
            }
            case ChatQuickActionFactory.ID_TRANSLATE:
                if (itemView instanceof MessageTextItemView) {
                    TextMessageHelper.setTranslateText((MessageTextItemView) itemView, msgItem);
                }
                break;
            case ChatQuickActionFactory.ID_ORIGINAL_LANGUAGE:
                if (itemView instanceof MessageTextItemView) {
                    TextMessageHelper.setOriginText((MessageTextItemView) itemView, msgItem);
                }
                break;
            case ChatQuickActionFactory.ID_REPORT:
                GameAction.reportMessage(msgItem.uid, msgItem.msg, msgItem);
                break;
            case ChatQuickActionFactory.ID_BLOCK:
                UserManager.getInstance().addRestrictUser(msgItem.uid, 1);
                break;
            default:
                break;
        }
    }
}
