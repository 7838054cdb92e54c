/*
 * Click handler that, for any valid message, shows a QuickAction menu holding a single action
 * item. The item is wired to MessageActionClick for the bound row view and message. The activity
 * comes from the clicked view's context, and no soft-keyboard check is made. Rejected messages and
 * errors are caught and logged.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class MessageFloatClick implements View.OnClickListener {

    /**
     * Log lines share the tag used by MessageClick.
     */
    private static final String TAG = "MessageClick";
    private QuickAction quickAction;
    private BaseQuickAdapter adapter;
    private BaseViewHolder holder;
    private View itemView;
    private IMessage message;


    public MessageFloatClick(BaseQuickAdapter adapter, BaseViewHolder holder, View itemView, IMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemView = itemView;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        SDKLog.d(TAG, "onClick");
        onMessageClick(v, message);
    }


    private void onMessageClick(View view, IMessage message) {
        try {
            if (!ChatArgHelper.checkMessage(message)) {
                throw new IllegalArgumentException("UnSupport message arg!!!");
            }

            final MsgItem msgItem = (MsgItem) message.getMessage();

            Activity activity = DialogHelper.getActivity(view.getContext());
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Detaches the previous menu's listener, so only the new menu can trigger actions for
            // this row.
            if (quickAction != null) {
                quickAction.setOnActionItemClickListener(null);
            }

            quickAction = new QuickAction(activity, 0);

            // The menu's single item has action id 2 and a label taken from LanguageManager.
            ActionItem actionItem1 = new ActionItem(2, LanguageManager.getLangByKey("105304"));
            quickAction.addActionItem(actionItem1);
            quickAction.setOnActionItemClickListener(new MessageActionClick(itemView, msgItem));
            quickAction.currentTextView = view;
            quickAction.show(view);
        } catch (Exception e) {
            SDKLog.e(TAG, "onMessageClick", e);
        }
    }


}
