/*
 * Verifies the reset code for the phone typed in forgetView, on a background thread. On success it
 * posts 20000 with the phone and code to owner.errorHandler. Failures are passed as text to
 * owner.showMessage.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.ApiResult;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class ForgetPassSubmitThread extends java.lang.Thread {
    final ViewForgetPass owner;

    ForgetPassSubmitThread(ViewForgetPass instance) {
        super();

        owner = instance;
    }

    @Override
    public void run() {
        String phone = owner.forgetView.getPhone();
        String code = owner.forgetView.getCode();
        // Phone and code are packed before the call so that ForgetPassHandler can forward them as
        // extras after a successful check.
        String[] resultData = new String[]{
                phone,
                code,
        };

        ResourceManager resourceManager = ResourceManager.getInstance();

        // Only the network is checked here, so empty phone or code values are passed to
        // verifyToken unchanged.
        if (!DeviceInfo.isNetworkAvailable(owner.getContext())) {
            owner.showMessage(resourceManager.getString(1001110960));
            return;
        }

        ApiResult result = null;

        try {
            result = ProtocolFactory.verifyToken(owner.getContext(), phone, code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result, from an exception or no reply, shows a generic failure. Code 0 posts
        // 20000, and any other code shows getErrorMessage's text.
        if (result == null) {
            owner.showMessage(resourceManager.getString(1583317895));
        } else if (result.getCode() == 0) {
            Message message = owner.errorHandler.obtainMessage(20000, resultData);
            owner.errorHandler.sendMessage(message);
        } else {
            owner.showMessage(LocalUtils.getErrorMessage(result));
        }
    }
}
