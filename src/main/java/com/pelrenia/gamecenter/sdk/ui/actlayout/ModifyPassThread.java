/*
 * Runs one password-change attempt for a ViewModifyPass page. It reads the account, old, new and
 * repeated password from the page's account view and checks them in a fixed order. It then posts
 * exactly one result code to page.handler, so invalid input never reaches
 * MessageFactory.ChangePass.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;

/**
 * Validates the four inputs off the UI thread, then calls MessageFactory.ChangePass; each outcome reaches the
 * page's handler as one message.
 */
class ModifyPassThread extends Thread {
    final ViewModifyPass page;

    ModifyPassThread(ViewModifyPass modifyPage) {
        super();
        page = modifyPage;
    }

    /**
     * Checks stop at the first failure; the hex codes equal the handler's decimal cases:
     * 0x9c40=40000, 0x7531=30001, 0xc351=50001, 0x7530=30000, 0x13880=80000, 0x11170=70000,
     * 0x4e20=20000.
     */
    public void run() {
        String inputs[] = {
                page.accountView.getAccount(), 
        page.accountView.getPassword(), page.accountView.getNewPassword(), page.accountView.getRepeatPassword()
        };
        if (TextUtils.isEmpty(inputs[0])) {
            page.handler.sendEmptyMessage(0x9c40);
        }else if(TextUtils.isEmpty(inputs[1]) || TextUtils.isEmpty(inputs[2]) || TextUtils.isEmpty(inputs[3])){
            page.handler.sendEmptyMessage(0x7531);
        }else if (inputs[1].equals(inputs[2])) {
            page.handler.sendEmptyMessage(0xc351);
        }else if (!(inputs[2].equals(inputs[3]))) {
            page.handler.sendEmptyMessage(0x7530);
        } else {
            // The repeat is not passed on; it has already matched the new password.
            ResponseMsg pro = MessageFactory.ChangePass(page.getContext(), inputs[0], inputs[1], inputs[2]);
            // A null response posts 80000 with no payload, which the handler shows as a generic
            // error.
            if (pro == null) {
                page.handler.sendEmptyMessage(0x13880);
            } else if (pro.getErrCode() == 0) {
                // On success the whole inputs array travels as obj.
                page.handler.sendMessage(page.handler.obtainMessage(0x11170, inputs));
            } else if (pro.getErrCode() == 0x130) {
                page.handler.sendMessage(page.handler.obtainMessage(0x4e20, pro.getErrMsg()));
            } else {
                page.handler.sendMessage(page.handler.obtainMessage(0x13880, pro));
            }
        }
    }
}
