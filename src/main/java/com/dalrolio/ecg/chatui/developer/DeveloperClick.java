/*
 * Hidden entry to the developer screen. Once the developer switch is on, seven taps within one
 * second open a password dialog, and the matching password starts DeveloperActivity. Tap times are
 * kept in mHits, which all views sharing this listener instance use together.
 */
package com.dalrolio.ecg.chatui.developer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrolio.chatservice.gswitch.SwitchManager;

public class DeveloperClick implements View.OnClickListener {
    private static final String TAG = "DeveloperClick";

    private static final long DURATION = 1000;
    private static final int COUNTS = 7;

    //开发者密码
    private static final String DEVELOPER_PASSWORD = "YOUR_DEVELOPER_PASSWORD";

    //用数组保存点击的时间
    private long[] mHits = new long[COUNTS];

    @Override
    public void onClick(View v) {

        if (SwitchManager.isEnable("ecg_chat_developer_switch_ad")) {
            continuousClick(v, COUNTS, DURATION);
        }
    }

    /**
     * mHits is a sliding window of the last seven tap times: shift left, store now at the end, and
     * fire when the oldest tap is no more than time ms old. For example, taps at 0, 100 … 600 ms
     * leave mHits[0]=0 ≥ 600−1000, so the dialog opens; the array is then cleared so the next
     * seven taps start fresh.
     */
    private void continuousClick(View v, int count, long time) {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis(); //开机到当前时间的毫秒数
        if (mHits[0] >= (SystemClock.uptimeMillis() - time)) {
            mHits = new long[count];//重新初始化数组
            showDeveloperActivity(v.getContext());
        }
    }

    /**
     * Takes a Context and goes on only for an Activity that is not finishing; the Activity
     * overload below is the one that launches the screen.
     */
    private void showDeveloperActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                showDialog(activity);
            }
        }
    }

    private void showDialog(final Activity activity) {
        final EditText editText = new EditText(activity);
        // Input is read back as plain text from editText when OK is pressed.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle("密码")
                .setIcon(android.R.drawable.ic_dialog_info)//添加图标，资源文件或者Bitmap均可
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Editable text = editText.getText();
                        if (!TextUtils.isEmpty(text) && DEVELOPER_PASSWORD.equals(text.toString())) {
                            // activity is typed Activity, so this call binds to the launching
                            // overload rather than reopening the dialog.
                            showDeveloperActivity(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();

        // The dialog is shown only if the activity has not started finishing while it was being
        // built.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    private void showDeveloperActivity(final Activity context) {
        Intent intent = new Intent(context, DeveloperActivity.class);
        // NO_HISTORY keeps DeveloperActivity off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }
}
