/*
 * Logout button handler. If the SDK reports a logged-in user, it clears the stored service token
 * through LoginHelper and shows a success toast. Otherwise it shows a toast saying nobody is
 * logged in.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.account.LoginHelper;

class LogoutListener implements View.OnClickListener {
    final ActTest activity;

    LogoutListener(ActTest act) {
        super();
        activity = act;
    }

    @Override
    public void onClick(View v) {
        Toast toast;
        // The login check comes first so that the not-logged-in case gets its own message instead
        // of silently clearing nothing.
        if (HyCommplatform.getInstance().isLogined()) {
            // 清除登录状态
            LoginHelper.clearServiceToken(activity);
            toast = Toast.makeText(activity, "登录状态清除成功", Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(activity, "您还没有登录", Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
