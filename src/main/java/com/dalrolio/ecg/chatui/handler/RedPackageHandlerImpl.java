/*
 * Routes taps on red-package chat messages, and the pick-status callbacks that follow, to dialogs
 * and game actions. handleOnClick caches the tapped message and context. It then shows a
 * cross-server tip, opens the view screen through GameAction, or shows the claim dialog.
 * handleStatus later acts on that cached message: it closes the dialog, reopens it, or hands the
 * message to GameAction.pickRedPackage. Every dialog is created and dismissed inside runnables
 * posted to one Handler, so show and hide requests run in the order they were issued on that
 * Handler's looper.
 */
package com.dalrolio.ecg.chatui.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dalrolio.chatservice.chatui.dialog.CustomDialog;
import com.dalrolio.chatservice.chatui.handler.RedPackageHandler;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.dialog.RedPackageDialog;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

/**
 * 红包处理
 *
 */
public class RedPackageHandlerImpl implements RedPackageHandler {
    /**
     * Bound to the looper of the thread that constructs this object; all dialog creation and
     * dismissal is posted here.
     */
    private Handler mHandler;

    private Context mCurrentContext;
    /**
     * Set by handleOnClick and read by handleStatus, so a status callback always refers to the
     * last red-package message tapped; null before the first tap and after onClear.
     */
    private MsgItem mCurrentItem;
    private RedPackageDialog mRedPackageDialog;
    private CustomDialog mTipDialog;

    public RedPackageHandlerImpl() {
        mHandler = new Handler(Looper.myLooper());
    }

    @Override
    public boolean handleOnClick(Context context, MsgItem item) {
        final boolean handled;
        if (item != null && item.isRedPackageMessage()) {
            // 缓存
            mCurrentItem = item;
            mCurrentContext = context;

            // 如果当前是跨服状态，显示提示框
            if (RedPackageManager.getInstance().isCrossServerNow()) {
                showTipDialog(context, item);
            } else {
                // Opens the view screen directly when messageState is 0 or the player sent the
                // message; any other state gets the claim dialog.
                if (item.messageState == 0
                        || item.isSelfMsg()) {
                    // 状态为0或者是自己发的，直接打开查看界面
                    GameAction.viewRedPackage(item);
                } else {
                    // 显示领取界面
                    showRedPackageDialog(context, item);
                }
            }

            // 事件处理完毕
            handled = true;
        } else {
            // 其他类型的消息
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean handleStatus(String redPackageUid, int status) {
        final boolean handled;
        // An empty uid or a non-positive status ends the flow: the dialog is closed and the cached
        // message, if any, goes to pickRedPackage; only this branch reports the event as handled.
        if (TextUtils.isEmpty(redPackageUid) || status <= 0) {
            // 领取有错误，或者成功，弹出查看链接
            hideRedPackageDialog();

            if (mCurrentItem != null) {
                GameAction.pickRedPackage(mCurrentItem);
            }

            // 事件结束
            handled = true;
        } else if (mCurrentItem != null) {
            // 更新状态
            if (mCurrentItem.attachmentId.equals(redPackageUid)
                    && mCurrentItem.messageState == 1
                    && status != 1) {
                // 如果是ok状态，此时出现了其他的状态，重新显示红包
                showRedPackageDialog(mCurrentContext, mCurrentItem);
                // The dialog is built in a posted runnable, so this update runs first and the
                // reopened dialog is given the message with its new state.
                mCurrentItem.updateMessageState(status);
            } else {
                hideRedPackageDialog();
                GameAction.pickRedPackage(mCurrentItem);
            }

            // 事件未结束
            handled = false;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void onClear() {
        hideTipDialog();
        hideRedPackageDialog();
        // Cleared at once while the dismissals are only queued; a later handleStatus with a valid
        // uid then falls to the branch that does nothing.
        mCurrentContext = null;
        mCurrentItem = null;
    }

    //==============================================================
    // RedPackage
    //==============================================================

    /**
     * 显示红包
     */
    private void showRedPackageDialog(final Context context, final MsgItem item) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showRedPackageDialogOnUIThread(context, item);
            }
        });
    }

    /**
     * 显示红包
     */
    private void showRedPackageDialogOnUIThread(final Context context, final MsgItem item) {
        // Dismisses any earlier dialog first, so at most one claim dialog is referenced at a time.
        hideRedPackageDialogOnUIThread();

        mRedPackageDialog = new RedPackageDialog(context, R.style.EcgFullScreenDialog);
        mRedPackageDialog.setCancelable(true);
        if (context instanceof Activity) {
            mRedPackageDialog.setOwnerActivity((Activity) context);
        }
        mRedPackageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 更新发送状态
                if (item != null && item.messageState == 4) {
                    item.sendState = 1;
                }
            }
        });
        mRedPackageDialog.showRedPackage(item);
    }

    /**
     * 结束红包
     */
    private void hideRedPackageDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideRedPackageDialogOnUIThread();
            }
        });
    }

    /**
     * 结束红包
     */
    private void hideRedPackageDialogOnUIThread() {
        DialogHelper.dialogDismissSafe(mRedPackageDialog);
        mRedPackageDialog = null;
    }

    //==============================================================
    // Tips
    //==============================================================

    /**
     * 跨服红包提示
     */
    private void showTipDialog(final Context context, final MsgItem item) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showTipDialogOnUIThread(context, item);
            }
        });
    }

    /**
     * 跨服红包提示
     */
    private void showTipDialogOnUIThread(final Context context, final MsgItem item) {
        hideTipDialogOnUIThread();

        mTipDialog = new CustomDialog(context);
        // Not cancelable, so the confirm button is the only way the user closes it.
        mTipDialog.setCancelable(false);
        mTipDialog.show();
        mTipDialog.setTitle(null, LanguageManager.getLangByKey("137705"));
        mTipDialog.setLeftButton(false);
        mTipDialog.setRightButton(LanguageManager.getLangByKey("confirm"), true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideTipDialogOnUIThread();
                    }
                });
    }

    /**
     * 跨服红包提示
     */
    private void hideTipDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideTipDialogOnUIThread();
            }
        });
    }

    /**
     * 跨服红包提示
     */
    private void hideTipDialogOnUIThread() {
        DialogHelper.dialogDismissSafe(mTipDialog);
        mTipDialog = null;
    }
}
