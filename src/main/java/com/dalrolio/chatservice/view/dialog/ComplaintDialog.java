/*
 * Asks the player for a complaint text: confirm gives the text to the listener, cancel or back
 * gives onCancel.
 */
package com.dalrolio.chatservice.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.model.LanguageManager;

public class ComplaintDialog {
    private final AlertDialog.Builder mBuilder;
    private final EditText mInput;
    private OnComplaintListener mListener;

    public ComplaintDialog(Context context) {
        mInput = new EditText(context);
        mInput.setHint(R.string.chat_complaint_hint);
        mBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.chat_complaint_title)
                .setView(mInput)
                .setPositiveButton(LanguageManager.getLangByKey("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onComplaint(mInput.getText().toString());
                        }
                    }
                })
                .setNegativeButton(LanguageManager.getLangByKey("cancel_btn_label"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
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
