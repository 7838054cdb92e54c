/*
 * Asks the player for a complaint text: send gives the text to the listener, cancel or back gives
 * onCancel.
 */
package com.dalrolio.chatservice.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalrolio.chatservice.model.LanguageManager;

public class ComplaintDialog {
    private final AlertDialog.Builder mBuilder;
    private final EditText mInput;
    private OnComplaintListener mListener;

    public ComplaintDialog(Context context) {
        mInput = new EditText(context);
        mBuilder = new AlertDialog.Builder(context)
                .setView(mInput)
                .setPositiveButton(LanguageManager.getLangByKey("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onComplaint(mInput.getText().toString());
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                });
    }

    public void setOnComplaintListener(OnComplaintListener listener) {
        mListener = listener;
    }

    public void show() {
        mBuilder.show();
    }

    public interface OnComplaintListener {
        void onComplaint(String comment);

        void onCancel();
    }
}
