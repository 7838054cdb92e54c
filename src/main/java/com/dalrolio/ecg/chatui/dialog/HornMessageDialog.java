/*
 * Confirmation dialog for a horn message: it shows the message as the title, a localized confirm
 * button, an optional cancel button and an optional gold cost. Views are inflated in onCreate,
 * which Dialog runs on the first show(), so showHornMessageDialog shows the dialog first and fills
 * the views afterwards. Confirm, the cancel button, and a back press or outside tap each call
 * their listener and then dismiss.
 */
package com.dalrolio.ecg.chatui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.lib.R;

public class HornMessageDialog extends Dialog {
    private static final String TAG = "HornMessageDialog";
    private View mRootView;
    private View mOkLayout;
    private TextView mOkView;
    private TextView mTitleView;

    private View mGoldLayout;
    private TextView mGoldView;
    private TextView mCancelView;


    public HornMessageDialog(Context context) {
        super(context);
    }

    public HornMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HornMessageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs here, so the view fields stay null until the dialog has been shown once.
        initView();
    }

    private void initView() {
        mRootView = View.inflate(getContext(), R.layout.ecg_chatui_dialog_chat_message_horn, null);

        mTitleView = (TextView) mRootView.findViewById(R.id.horn_message_title);

        mOkLayout = mRootView.findViewById(R.id.horn_message_ok_layout);
        mOkView = (TextView) mRootView.findViewById(R.id.horn_message_ok);

        mGoldLayout = mRootView.findViewById(R.id.horn_message_gold_layout);
        mGoldView = (TextView) mRootView.findViewById(R.id.horn_message_gold_count);

        mCancelView = (TextView) mRootView.findViewById(R.id.horn_message_cancel);

        setContentView(mRootView);
    }

    public void showHornMessageDialog(String hornContent, boolean showCancel, boolean showGold, int goldCount,
                                      final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // Nothing is shown or filled when DialogHelper's check on the context fails.
        if (DialogHelper.checkActivity(getContext())) {
            show();

            // Must follow show(), because before the first show the view fields are still null.
            setHornMessage(hornContent, showCancel, showGold, goldCount, okListener, cancelListener);
        }
    }

    private void setHornMessage(String hornContent, boolean showCancel, boolean showGold, int goldCount,
                                final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        mTitleView.setText(hornContent);

        mOkView.setText(LanguageManager.getLangByKey("confirm"));

        // The ok listener runs before dismiss, so it still sees the dialog's views; with a null
        // listener the button just closes the dialog.
        mOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onOk click");
                if (okListener != null) {
                    okListener.onClick(v);
                }
                dismiss();
            }
        });

        // A hidden cancel button still gets its text and listener, so a later call with showCancel
        // true needs no extra setup.
        mCancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        mCancelView.setText(LanguageManager.getLangByKey("cancel_btn_label"));
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onCancel click");
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });

        // Covers back presses and outside taps; dismiss alone does not fire this listener, so the
        // cancel button path calls cancelListener only once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "onCancel");
                if (cancelListener != null) {
                    // No clicked view exists here, so the root view is passed in its place.
                    cancelListener.onClick(mRootView);
                }
                dismiss();
            }
        });

        mGoldLayout.setVisibility(showGold ? View.VISIBLE : View.GONE);
        // goldCount is shown as plain decimal text, so 120 becomes "120", and it is set even when
        // the gold row is hidden.
        mGoldView.setText("" + goldCount);
    }
}
