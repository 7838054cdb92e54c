/*
 * Turns the numeric codes posted during a password change into UI work on a ViewModifyPass page.
 * Most codes call dismissProgress and show a short Toast whose text comes from ResourceManager. A
 * few codes instead start the change, toggle the account view's mask, open the page's error
 * dialog, or end the screen through ActionView.finishActivity. Worker threads such as
 * ModifyPassThread only post codes and payloads here, so every view and Toast call runs on this
 * handler's thread. Only codes 20000 (a String) and 80000 (a ResponseMsg or null) read the message
 * payload.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class ModifyPassHandler extends Handler {
    final ViewModifyPass page;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so the page must
     * build this on the UI thread for the Toast and view calls below to run there.
     */
    ModifyPassHandler(ViewModifyPass modifyPage) {
        super();
        page = modifyPage;
    }

    /**
     * dispatchMessage is overridden instead of handleMessage, so each message goes straight to
     * this switch on its what code and a message's Runnable callback is not run; unknown codes hit
     * default and are ignored.
     */
    public void dispatchMessage(Message message){
        switch(message.what) {
        default: 
            break;

        // Sent by ModifyPassThread when the new password and its repeat differ.
        case 30000: 
            page.dismissProgress();
            String tip = ResourceManager.getInstance().getString(1963410571);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;

        case 90000: 
            page.startModify();
            break;

        case 10000: 
            // Only 20000 and 40000 turn the mask back off.
            page.accountView.setMaskVisible(true);
            break;

        case 90002: 
            page.dismissProgress();
            tip = ResourceManager.getInstance().getString(1188403939);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;

        // Sent when any of the three password fields is empty.
        case 30001: 
            page.dismissProgress();
            tip = ResourceManager.getInstance().getString(1963410572);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;

        // Server error code 304: the server text arrives as a String and is shown in the error
        // dialog after the mask is turned off.
        case 20000: 
            page.dismissProgress();
            page.accountView.setMaskVisible(false);
            String dialogMessage = (String)message.obj;
            page.showErrorDialog(dialogMessage);
            break;

        // Sent when the account field is empty; the dialog gets null, leaving its text up to
        // showErrorDialog.
        case 40000: 
            page.dismissProgress();
            page.accountView.setMaskVisible(false);
            page.showErrorDialog(null);
            break;

        // Sent when the old and new passwords are equal.
        case 50001: 
            page.dismissProgress();
            tip = ResourceManager.getInstance().getString(1453326085);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;

        case 50000: 
            page.dismissProgress();
            tip = ResourceManager.getInstance().getString(-1742193859);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;

        case 60000: 
            page.dismissProgress();
            tip = ResourceManager.getInstance().getString(1758680253);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;

        case 80000: 
            page.dismissProgress();
            // obj is null when ChangePass returned nothing, which gives the same generic text as
            // 50000; otherwise the format string receives the error code as an Integer and the
            // error text, so code 12 with text "busy" fills its two slots with 12 and "busy".
            ResponseMsg protocolResponse = (ResponseMsg)message.obj;
            if (protocolResponse == null) {
                tip = ResourceManager.getInstance().getString(-1742193859);
                Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            } else {
                String format = ResourceManager.getInstance().getString(1548069295);
                Toast.makeText(page.getContext(), String.format(format, new Object[]{Integer.valueOf(protocolResponse.getErrCode()), protocolResponse.getErrMsg()}), 
                    Toast.LENGTH_SHORT).show();
            }
            break;

        case 90003: 
            page.dismissProgress();
            tip = ResourceManager.getInstance().getString(1963410573);
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            break;

        // Success (error code 0): the Toast is shown before the hosting activity is finished.
        case 70000: 
            page.dismissProgress();

            tip = ResourceManager.getInstance().getString(-2092928124);
            
            Toast.makeText(page.getContext(), tip, Toast.LENGTH_SHORT).show();
            ActionView.finishActivity(page.getContext());
            break;
        }
    }
}
