/*
 * Handles clicks on a chat message row by dispatching on the message kind. Red packets go to the
 * red-packet handler and new battle reports open the forum screen. Gold-coin, single-chat-common
 * and common system messages are forwarded to GameAction as a "showGameLink|" link, while newer
 * common or game-share messages jump into the game. All other messages pop up a QuickAction menu.
 * One instance is bound to a row's adapter, holder, view and message, and the only state kept
 * across clicks is the last menu shown. Every failure, including a rejected message, is caught and
 * logged, so a click never throws.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.handler.HandlerManager;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.ChatQuickActionFactory;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import net.londatiga.android.QuickAction;

public class MessageClick implements View.OnClickListener {

    private static final String TAG = "MessageClick";
    /**
     * Menu from the previous click on this row. Its listener is cleared before a new menu replaces
     * it.
     */
    private QuickAction quickAction;
    private BaseQuickAdapter adapter;
    private BaseViewHolder holder;
    private View itemView;
    private IMessage message;

    public MessageClick(BaseQuickAdapter adapter, BaseViewHolder holder, View itemView, IMessage message) {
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


    private void onMessageClick(View v, IMessage message) {
        try {
            // A rejected message raises an exception that the catch below logs, so the click does
            // nothing for it.
            if (!ChatArgHelper.checkMessage(message)) {
                throw new IllegalArgumentException("UnSupport message arg!!!");
            }

            final MsgItem msgItem = (MsgItem) message.getMessage();


            // Checks run in order and the first match wins, so a message that satisfies several
            // predicates is handled by the earliest branch.
            if (msgItem.isRedPackageMessage()) {
                HandlerManager.getInstance().getRedPackageHandler().handleOnClick(v.getContext(), msgItem);
            } else if (msgItem.isAudioMessage()) {
                // 语音消息不在此处理
            } else if (msgItem.isNewBattleReport()) {
                // 如果是新版的战报分享
                ServiceInterface.showForumActivity(2, ChatServiceController.hostActivity, msgItem.media);
            } else if (msgItem.isGoldCoinFountain()) {
                // 点金比赛
                if (MsgItem.isSupportGoldCoin()) {
                    // Builds the same "showGameLink|args" form that MessageClickSpan splits on
                    // '|'. For example, actionArgs "x" yields "showGameLink|x".
                    String url = "showGameLink|" + msgItem.actionArgs;
                    GameAction.onGoldCoinFountain(url, msgItem.post);
                }
            } else if (msgItem.isSingleChatCommon()) {
                if (MsgItem.isSupportSingleChatCommon()) {
                    String url = "showGameLink|" + msgItem.actionArgs;
                    GameAction.onSingleChatCommon(url, msgItem.post);
                }
            } else if (msgItem.isCommonSys()) {
                // 通用系统消息
                if (MsgItem.isSupportCommon()) {
                    String url = "showGameLink|" + msgItem.actionArgs;
                    // Common system messages are passed to the gold-coin handler, not the
                    // single-chat one.
                    GameAction.onGoldCoinFountain(url, msgItem.post);
                }
            } else if (CommonMessageHelper.isCommonMessage(msgItem) || CommonMessageHelper.isGameShare(msgItem)) {
                // 新版通用聊天
                MessageExtra.gotoGame(v.getContext(), msgItem);
                // After the jump the row is redrawn at its current layout position. This step is
                // skipped when the adapter or holder was passed as null.
                if(adapter != null && holder != null) {
                    int pos = holder.getLayoutPosition();
                    adapter.refreshNotifyItemChanged(pos);
                }
            } else {
                // 软键盘弹出时不显示操作菜单
                Activity activity = ChatServiceController.getCurrentActivity();
                // No menu appears when there is no current activity, when it is finishing, or when
                // its soft keyboard is showing.
                if (activity == null || activity.isFinishing() || isSoftKeyBoardShow(activity)) {
                    return;
                }

                if (quickAction != null) {
                    quickAction.setOnActionItemClickListener(null);
                }

                // A fresh menu is built from the message on every click, and its item clicks go to
                // MessageActionClick with the row view and message.
                quickAction = ChatQuickActionFactory.createQuickAction(activity, msgItem);
                quickAction.setOnActionItemClickListener(new MessageActionClick(itemView, msgItem));
                // Records the clicked view on the menu, then shows the menu anchored to that same
                // view.
                quickAction.currentTextView = v;
                quickAction.show(v);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onMessageClick", e);
        }
    }

    /**
     * Only ChatActivity and ChatMainActivity can report the keyboard state; any other activity
     * counts as keyboard hidden.
     */
    private boolean isSoftKeyBoardShow(Activity activity) {
        if (activity instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) activity;
            return chatActivity.isSoftKeyBoardShow();
        } else if (activity instanceof ChatMainActivity) {
            ChatMainActivity chatMainActivity = (ChatMainActivity) activity;
            return chatMainActivity.isSoftKeyBoardShow();
        } else {
            return false;
        }
    }
}
