/*
 * Applies the outcome codes of a registration attempt to a ViewRegistPage on the handler's thread.
 * Depending on the code it calls dismissProgress, shows a Toast or the error dialog, or passes the
 * account and password to startRegisterActivity. Codes 10000 and 20000 form a pair: 10000 sets
 * checking and locks both input fields, and 20000 clears checking, unlocks them and shows the
 * server text.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceManager;

class RegistHandler extends Handler{
    final ViewRegistPage page;

    RegistHandler(ViewRegistPage registPage) {
        super();
        page = registPage;
    }

    /**
     * dispatchMessage is overridden, so every message goes to this switch and unknown codes are
     * ignored.
     */
    public void dispatchMessage(Message message) {
        switch (message.what) {
        default: 
            break;
        // Sent by RegistThread for an empty account or one outside 6 to 20 characters; it unlocks
        // the fields but leaves checking unchanged.
        case 40000: 
            page.dismissProgress();
            page.registerView.setAccountEditable(true);
            page.registerView.setPasswordEditable(true);
            page.showErrorDialog(null);
            break;
        case 60000: 
            page.dismissProgress();
            String tip = ResourceManager.getInstance().getString(1758680253);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;
        // Sent when the password is empty.
        case 50000: 
            page.dismissProgress();
            String emptyPasswordTip = ResourceManager.getInstance().getString(1758680252);
            Toast.makeText(page.getContext(), emptyPasswordTip, Toast.LENGTH_SHORT).show();
            break;
        case 90000:
            page.startRegister();
            break;
        case 10000: 
            page.checking = true;
            page.registerView.setAccountEditable(false);
            page.registerView.setPasswordEditable(false);
            break;
        // obj is a String or null; null, as posted when register returns no response, is replaced
        // with the resource text.
        case 80000: 
            page.dismissProgress();
            String errorMessage = (String)message.obj;
            if (errorMessage == null) {
                errorMessage = ResourceManager.getInstance().getString(1188403939);
            }
            Toast.makeText(page.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            break;

        // obj is the String[] {account, password} posted on success.
        case 70000: 
            page.dismissProgress();
            String account[] = (String[])(String[])message.obj;
            page.startRegisterActivity(account);
            break;

        // Server code 304: the server text is shown in the dialog.
        case 20000: 
            page.dismissProgress();
            page.checking = false;
            page.registerView.setAccountEditable(true);
            page.registerView.setPasswordEditable(true);
            String dialogMessage = (String)message.obj;
            page.showErrorDialog(dialogMessage);
            break;
        case 90002: 
            page.dismissProgress();
            String errorTip = ResourceManager.getInstance().getString(1188403939);
            Toast.makeText(page.getContext(), errorTip, Toast.LENGTH_SHORT).show();
            break;

        // Sent when the password length falls outside RegistThread's 6-to-20 bound.
        case 90003:
            page.dismissProgress();
            Toast.makeText(page.getContext(), "密码长度为6-16位", Toast.LENGTH_SHORT).show();
        break;
        }
    }
}
