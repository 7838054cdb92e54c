/*
 * Base for the chat screens that hold fragments (the chat list tabs, the chat home, the friend,
 * moderator and stranger lists): an AppCompat activity that, like BaseActivity, checks the skin
 * before its views are made, lays out left to right, keeps the activity in the shared native
 * activity stack while shown and slides out when it finishes. The subclasses make their own views;
 * onBack finishes and onClose goes back to the game.
 */
package com.dalrolio.ecg.chatui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.skin.SkinManager;

import skin.support.annotation.Skinable;

@Skinable
public abstract class BaseFragmentActivity extends AppCompatActivity {

    private boolean mExited;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SkinManager.checkInit(getApplicationContext());
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void onResume() {
        ChatServiceController.setCurrentActivity(this);
        ServiceInterface.pushActivity(this);
        super.onResume();
    }

    @Override
    public void finish() {
        exitActivity();
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        exitActivity();
        super.onDestroy();
    }

    /** As BaseActivity: leaves the native stack, and tells whether the game comes back next. */
    private void exitActivity() {
        if (mExited) {
            return;
        }
        mExited = true;
        if (!SwitchManager.isDisable("ecg_activity_exit_opt_android")) {
            ServiceInterface.popActivity(this);
            if (ServiceInterface.getNativeActivityCount() == 0) {
                ChatServiceController.isReturningToGame = true;
            } else {
                ChatServiceController.isNativeOpenning = true;
            }
        }
    }

    protected void onChoice(boolean choice) {
    }

    protected void onBack() {
        finish();
    }

    protected void onClose() {
        GameAction.showGameActivity(this, false);
    }
}
