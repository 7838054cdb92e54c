/*
 * Main-thread handler of ActTest that acts on msg.what. 10000 toasts the balance from a Double in
 * msg.obj, 20000 toasts a String from msg.obj, and 30000 starts the SDK login with the activity as
 * context and login listener. Other codes are ignored.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.HyCommplatform;

class ActTestHandler extends Handler {

    final ActTest activity;

    public ActTestHandler(ActTest act) {
        super();
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast toast;
        switch (msg.what) {
        case 10000:
            // msg.obj must be a boxed Double, because any other type throws ClassCastException on
            // this cast.
            double balance = (Double) msg.obj;
            toast = Toast.makeText(activity, "账户余额:" + balance,
                    Toast.LENGTH_LONG);
            toast.show();
            break;
        case 20000:
            toast = Toast.makeText(activity, (String) msg.obj,
                    Toast.LENGTH_LONG);
            toast.show();
            break;
        case 30000:
            HyCommplatform.getInstance().hyLogin(activity, activity);
            break;
        }

    }

}
