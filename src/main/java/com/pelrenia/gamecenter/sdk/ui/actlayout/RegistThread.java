/*
 * Runs one registration attempt for a ViewRegistPage. It reads the account and password from the
 * page's register view and validates them, calling ProtocolApi.register only if both pass. It then
 * posts exactly one result code to page.handler.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.protocol.ProtocolApi;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolResponse;

class RegistThread extends Thread{
    final ViewRegistPage page;

    RegistThread(ViewRegistPage registPage) {
        super();
        page = registPage;
    }

    /**
     * The hex codes equal the handler's decimal cases: 0x9c40=40000, 0xc350=50000, 0x15f93=90003,
     * 0x13880=80000, 0x11170=70000, 0x4e20=20000.
     */
    public void run() {
        String inputs[] = {
                page.registerView.getAccount(), 
        page.registerView.getPassword()
        };
        if (TextUtils.isEmpty(inputs[0])) {
            page.handler.sendEmptyMessage(0x9c40);
        }else if(inputs[0].length() < 6 || inputs[0].length() > 20){
            page.handler.sendEmptyMessage(0x9c40);
        }else if(TextUtils.isEmpty(inputs[1])){
            page.handler.sendEmptyMessage(0xc350);
        }else if(inputs[1].length() < 6 || inputs[1].length() > 20){
            page.handler.sendEmptyMessage(0x15f93);
        }else{
            ProtocolResponse pro = ProtocolApi.register(page.getContext(), inputs[0], inputs[1]);
            if (pro == null) {
                // No response posts 80000 without obj, so the handler falls back to its resource
                // string.
                page.handler.sendEmptyMessage(0x13880);
            } else if (pro.getCode() == 0) {
                // The {account, password} array goes to the handler, which hands it to
                // startRegisterActivity.
                page.handler.sendMessage(page.handler.obtainMessage(0x11170, inputs));
            } else if (pro.getCode() == 0x130) {
                page.handler.sendMessage(page.handler.obtainMessage(0x4e20, pro.getMessage()));
            }else{
                // If getMessage() returns null, the handler shows the same fallback text.
                page.handler.sendMessage(page.handler.obtainMessage(0x13880, pro.getMessage()));
            }
        }
    }
}
