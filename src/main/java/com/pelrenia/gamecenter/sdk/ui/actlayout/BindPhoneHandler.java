/*
 * Turns message codes from ViewBindPhone and its worker threads into UI actions on the handler's
 * thread. Codes 50000 and 30000 start sending the code and binding. Code 20000 is success, and
 * code 40000 shows error text. Worker threads post here because they cannot touch views
 * themselves.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ui.BaseActionView;

class BindPhoneHandler extends android.os.Handler {
    final ViewBindPhone owner;

    BindPhoneHandler(ViewBindPhone instance) {
        super();
        owner = instance;
    }

    @Override
    public void dispatchMessage(Message message) {
        switch (message.what) {
            // On success it closes the progress dialog, shows a short toast, sets RESULT_OK and
            // finishes the hosting activity.
            case 20000:
                owner.dismissProgress();
                final String donetext = ResourceManager.getInstance().
                        getString(-911204944);
                Toast toast = Toast.makeText(owner.getContext(), donetext, Toast.LENGTH_SHORT);
                toast.show();
                BaseActionView.setResultCode(owner.getContext(), Activity.RESULT_OK);
                BaseActionView.finishActivity(owner.getContext());
                break;
            case 50000:
                owner.startBindCode();
                break;
            case 30000:
                owner.startBind();
                break;
            // obj carries the error text. A null or empty text only dismisses the progress dialog.
            // Control then falls into default, which just breaks.
            case 40000:
                owner.dismissProgress();
                String countdownLabel = (String) message.obj;
                if (!TextUtils.isEmpty(countdownLabel))
                    Toast.makeText(owner.getContext(), countdownLabel, Toast.LENGTH_LONG).show();
            default:
                break;
        }
    }
}
