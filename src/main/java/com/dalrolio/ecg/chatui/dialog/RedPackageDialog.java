/*
 * Red packet dialog for a chat message: it shows the sender, localized texts and a panel that
 * depends on the message state, and shakes the open button in a loop. showRedPackage shows the
 * dialog, which on first show runs onCreate to inflate the views and attach one shared click
 * handler, then fills in the sender and state and starts the animation. Each clickable view
 * carries an ActionArg tag naming its action and the message. The handler closes the dialog on
 * background taps and otherwise picks the packet or opens its details.
 */
package com.dalrolio.ecg.chatui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.lib.R;

public class RedPackageDialog extends Dialog {
    private static final String TAG = "RedPackageDialog";

    private View mBackgroundView;
    private FrameLayout mRootLayout;
    private TextView mNameView;
    private TextView mTipView;
    private ImageView mPhotoContainerView;
    private ImageView mPhotoView;
    private TextView mDetailView;
    private TextView mWarnView;
    private LinearLayout mWarnLayout;
    private ImageView mOpenButton;
    /**
     * Panel shown only while the packet is unclaimed (state 1); every warning state hides it.
     */
    private LinearLayout mUnHandleView;

    public RedPackageDialog(@NonNull Context context) {
        super(context);
    }

    public RedPackageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RedPackageDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.ecg_chatui_dialog_chat_message_red_package, null);

        mRootLayout = rootView.findViewById(R.id.red_package_root_layout);
        mBackgroundView = rootView.findViewById(R.id.red_package_background_layout);
        mNameView = (TextView) rootView.findViewById(R.id.red_package_sendername);
        mTipView = (TextView) rootView.findViewById(R.id.red_package_sendertip);
        mPhotoView = (ImageView) rootView.findViewById(R.id.red_package_senderHeaderPic);
        mPhotoContainerView = rootView.findViewById(R.id.red_package_HeaderPicContainer);
        mDetailView = (TextView) rootView.findViewById(R.id.red_package_detail);
        mWarnView = (TextView) rootView.findViewById(R.id.red_package_warning);
        mWarnLayout = rootView.findViewById(R.id.red_package_warning_layout);
        mOpenButton = rootView.findViewById(R.id.red_package_open_btn);
        mUnHandleView = rootView.findViewById(R.id.red_package_unhandlelayout);

        setContentView(rootView);

        // One handler serves all three views and tells them apart by their ActionArg tag and by
        // identity with mBackgroundView.
        RedPackageDialogClick click = new RedPackageDialogClick(this);
        mOpenButton.setOnClickListener(click);
        mDetailView.setOnClickListener(click);
        mBackgroundView.setOnClickListener(click);
    }


    /**
     * Order matters: show() runs onCreate on first use, which creates the views that setPlayer and
     * setRedPackageStatus fill. Calling this again on a showing dialog refreshes the content and
     * starts a new animation pair.
     */
    public void showRedPackage(MsgItem msg) {
        if (DialogHelper.checkActivity(getDialogActivity())) {
            show();
            setPlayer(msg);
            setRedPackageStatus(msg);
            startButtonAnimation();
        }
    }

    /**
     * Prefers the owner activity and otherwise derives one from the context, so a dialog built
     * from any context can still be checked.
     */
    private Activity getDialogActivity() {
        Activity activity = getOwnerActivity();
        if (activity == null) {
            activity = DialogHelper.getActivity(getContext());
        }
        return activity;
    }

    private void hideRedPackage() {
        dismiss();
    }

    /**
     * 初始化玩家信息
     *
     * @param msg 当前消息Item
     */
    private void setPlayer(MsgItem msg) {
        // The sender is replaced by a generic avatar and label only when the anonymous switch is
        // not enabled, the message is marked clicked and its uid fails the != check against the
        // current user id; otherwise the real head picture and name are shown.
        if (!SwitchManager.isEnable("ecg_chat_anonymous_red_package") && msg.isClicked
                && msg.uid != UserManager.getInstance().getCurrentUserId()) {
            mPhotoView.setImageResource(R.drawable.g032);
            mNameView.setText(LanguageManager.getLangByKey("50030033"));
        } else {
            ImageUtil.setHeadImage(getContext(), msg.getHeadPic(), mPhotoView, msg.getUser());
            mNameView.setText(msg.getName());
        }
    }

    /**
     * 设置红包状态
     *
     * @param msg 当前消息
     */
    private void setRedPackageStatus(MsgItem msg) {
        // Tags are reset on every show, so clicks act on the message passed most recently; the
        // background's empty action is never dispatched, because background taps only close the
        // dialog.
        mDetailView.setTag(R.id.tag_red_package_action_arg, new ActionArg("viewRedPackage", msg));
        mOpenButton.setTag(R.id.tag_red_package_action_arg, new ActionArg("pickRedPackage", msg));
        mBackgroundView.setTag(R.id.tag_red_package_action_arg, new ActionArg("", msg));

        // The tip's key takes another localized string as its argument.
        mTipView.setText(LanguageManager.getLangByKey("104998", LanguageManager.getLangByKey("104983")));
        mDetailView.setText(LanguageManager.getLangByKey("104975"));

        // Without these layouts only the tags and texts above are applied.
        if (mUnHandleView == null || mWarnLayout == null) {
            return;
        }
        // A state outside 1–8 leaves both panels as the previous show left them.
        switch (msg.messageState) {
            case 1:
                // 需要隐藏未抢时的错误提示
                mUnHandleView.setVisibility(View.VISIBLE);
                mWarnLayout.setVisibility(View.GONE);
                break;

            case 2:
                // 已领取
                mUnHandleView.setVisibility(View.GONE);
                mWarnLayout.setVisibility(View.VISIBLE);
                if (mWarnView != null) {
                    mWarnView.setText(LanguageManager.getLangByKey("104978"));
                }
                break;
            case 3:
                // 红包已抢完
                mUnHandleView.setVisibility(View.GONE);
                mWarnLayout.setVisibility(View.VISIBLE);
                if (mWarnView != null) {
                    mWarnView.setText(LanguageManager.getLangByKey("160256", LanguageManager.getLangByKey("104983")));
                }
                break;
            case 4:
                // 等级不足
                mUnHandleView.setVisibility(View.GONE);
                mWarnLayout.setVisibility(View.VISIBLE);
                if (mWarnView != null) {
                    // The warning text is filled with the required castle level, so a level of 10
                    // inserts "10".
                    String castleLevel = String.valueOf(ChatServiceController.redEnvelopesCastleLevel);
                    mWarnView.setText(LanguageManager.getLangByKey("9440083", castleLevel));
                }
                break;
            // States 5 to 8 all show the same single warning text.
            case 5:
            case 6:
            case 7:
            case 8:
                //接口返回已过期的状态和领取结束的状态，统一处理
                mUnHandleView.setVisibility(View.GONE);
                mWarnLayout.setVisibility(View.VISIBLE);
                if (mWarnView != null) {
                    String castleLevel = String.valueOf(ChatServiceController.redEnvelopesCastleLevel);
                    mWarnView.setText(LanguageManager.getLangByKey("180013"));
                }
                break;
        }
    }

    private class RedPackageDialogClick implements View.OnClickListener {
        RedPackageDialog dialog;

        RedPackageDialogClick(RedPackageDialog redPackageDialog) {
            dialog = redPackageDialog;
        }

        @Override
        public void onClick(View v) {
            LogUtil.printVariablesWithFuctionName(2, TAG, "pickRedPackage", this);
            // A view without a tag or message does nothing; the background check comes before
            // doAction because the background's action is empty.
            ActionArg arg = (ActionArg) v.getTag(R.id.tag_red_package_action_arg);
            if (arg != null && arg.msgItem != null) {
                if (v == dialog.mBackgroundView) {
                    hideRedPackage();
                } else {
                    doAction(arg);
                }
            }
        }

        private void doAction(ActionArg arg) {
            if (TextUtils.isEmpty(arg.action)) {
                return;
            }
            LogUtil.printVariablesWithFuctionName(2, TAG, "actionName:", arg.action, "sendState:" + arg.msgItem.sendState);
            // handleRedPackageFinishState runs first and may change messageState; if the packet is
            // now in state 3 the dialog is redrawn with the all-taken warning, otherwise the game
            // is asked for the status by attachmentId.
            if (arg.action.equals("pickRedPackage")) {
                arg.msgItem.handleRedPackageFinishState();
                if (arg.msgItem.messageState == 3) {
                    dialog.showRedPackage(arg.msgItem);
                } else {
                    GameAction.getRedPackageStatus(arg.msgItem.attachmentId);
                }
            } else {
                // Any other non-empty action, here viewRedPackage, closes the dialog before
                // handing the message to the game.
                hideRedPackage();
                GameAction.viewRedPackage(arg.msgItem);
            }
        }
    }

    /**
     * 开启按钮动画（抖动效果）
     */
    private void startButtonAnimation() {

        // There is nothing to animate if the button was not inflated.
        if (mOpenButton == null) {
            return;
        }

        // rotate与rotate2在彼此的监听中互相调用，所以要是final类型
        final RotateAnimation rotate = new RotateAnimation(
                -15, 15,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.6F);

        // 这里是设置抖动的
        rotate.setRepeatCount(3);
        // One shake lasts 100 ms and swings from −15° to 15°; three repeats give four shakes,
        // about 400 ms in all.
        rotate.setDuration(100);
        rotate.setRepeatMode(Animation.RESTART);

        // 这里是设置两次抖动之间的停顿
        final RotateAnimation rotate2 = new RotateAnimation(
                0, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.43f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // A 2000 ms animation with no rotation serves as the pause, so one full cycle of shaking
        // and pausing takes about 2.4 s.
        rotate2.setDuration(2000);

        // 这里setAnimationListener是动画的重复播放，setAnimationListener需要final类型的对象
        rotate2.setAnimationListener(new Animation.AnimationListener() {
            // 这个是停止之后调用的方法
            public void onAnimationEnd(Animation animation) {
                // The pause's end resets and reattaches the shake, and the shake's end does the
                // same for the pause, so the two keep starting each other in an endless loop.
                rotate.reset();
                mOpenButton.setAnimation(rotate);
                rotate.startNow();// 这个开始rotate动画
                rotate2.cancel();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });

        // 抖动结束后开始停顿
        rotate.setAnimationListener(new Animation.AnimationListener() {
            // 这个是停止之后调用的方法
            public void onAnimationEnd(Animation animation) {
                rotate2.reset();
                mOpenButton.setAnimation(rotate2);
                rotate2.startNow();// 这个开始rotate2动画
                rotate.cancel();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });

        // Starts the loop with a shake; it keeps cycling as long as the button holds the
        // animation.
        mOpenButton.setAnimation(rotate);
        rotate.startNow();// 这个开始rotate动画
    }

    /**
     * Pairs an action name with the message that a tagged view should act on.
     */
    class ActionArg {
        String action;
        MsgItem msgItem;

        ActionArg(String action, MsgItem msgItem) {
            this.action = action;
            this.msgItem = msgItem;
        }
    }
}
