/*
 * Lets the user set up a red package for a conversation: how many packages, an optional message
 * and a paid item chosen from a list. The conversation id and type arrive through the intent, and
 * the pay items are fetched asynchronously from RedPackageManager along with a default selection.
 * The chosen index, mCurrentPosition, is shared by the price display, the popup picker and the
 * payment call. Tapping pay checks the count and calls callPayment. The result arrives through a
 * listener registered in onStart and removed in onStop, and is shown in a shared CustomDialog that
 * closes the activity on success.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.dialog.CustomDialog;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItemResult;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.ecg.chatui.adapter.RedPackagePayItemAdapter;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

public class RedPackageInfoActivity extends BaseActivity {

    private static final String TAG = "RedPackageInfoActivity";

    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";
    private String mConversationId;
    /**
     * 1 and 2 are the values getRedPackageType maps, and 1 also selects the message tip suffix.
     */
    private int mConversationType;

    private EditText mCountContent;
    private TextView mCountTitle;
    private TextView mCountTip;
    private TextView mMessageTitle;
    private TextView mMessageConversationTip;
    private EditText mMessageContent;
    private TextView mMessageTip;
    private TextView mCurrentCountTitle;
    private TextView mCurrentCountContent;
    private TextView mPayContentView;
    private TextView mPayTipContentView;
    private FrameLayout mPayView;
    private ImageView mPaySwitchView;

    /**
     * Filled by the asynchronous pay data query and null until it answers; updatePayView checks
     * for this and getChoicePayItem catches it.
     */
    private List<RedPackagePayItem> mPayItems;
    private ListPopupWindow mItemPopup;
    /**
     * Index into mPayItems of the item shown and paid for. It starts at 0 and changes only through
     * updatePayView with an in-range position.
     */
    private int mCurrentPosition = 0;
    /**
     * A single dialog instance, created on first use and reused for both range errors and pay
     * results.
     */
    private CustomDialog mDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取数据
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        // Without a conversation id no package can be sent, so the activity closes.
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_red_package_info);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangByKey("650495"));
    }

    @Override
    protected void initView() {
        initCountView();
        initMessageView();
        initPayView();
    }

    @Override
    protected void initData() {
        // The listener supplies the item list and the default index; select is false, so showing
        // the default records no selection stat.
        RedPackageManager.getInstance().getRedEnvelopePayData(new RedPackageManager.OnRedPackagePayDataListener() {
            @Override
            public void onQueryResult(List<RedPackagePayItem> payItems, int defaultPosition) {
                mPayItems = payItems;
                updatePayView(defaultPosition, false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pay results are routed to onPayResultOnUI. This registration is paired with
        // removeRedPackagePayListener in onStop.
        RedPackageManager.getInstance().addRedPackagePayListener(new RedPackageManager.OnRedPackagePayListener() {
            @Override
            public void onPayResult(RedPackagePayItemResult result) {
                onPayResultOnUI(result);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the item popup and the dialog so neither stays up while the screen is paused.
        hideItemWindow();
        hideDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RedPackageManager.getInstance().removeRedPackagePayListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    private void initCountView() {
        mCountTitle = (TextView) findViewById(R.id.red_package_count_title);
        mCountContent = (EditText) findViewById(R.id.red_package_count_content);
        mCountTip = (TextView) findViewById(R.id.red_package_count_tip);

        mCountTitle.setText(LanguageManager.getLangByKey("104968"));
        // The hint shows the allowed minimum and maximum counts.
        mCountContent.setHint(LanguageManager.getLangByKey("104990", "" + RedPackageManager.getInstance().getMinCount(), "" + RedPackageManager.getInstance().getMaxCount()));
        final int previousPayCount = RedPackageManager.getInstance().getPreviousInputCount(this);
        // The last stored count is prefilled only if it still passes checkRedPackageSize, with the
        // cursor placed after it. For example, a stored 5 gives the text "5" and selection 1.
        if (RedPackageManager.getInstance().checkRedPackageSize(previousPayCount)) {
            final String previousText = "" + previousPayCount;
            mCountContent.setText(previousText);
            mCountContent.setSelection(previousText.length());
        }
        mCountContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final int size = getRedPackageSize();
                // Every edit stores the count, but only values that checkRedPackageSize accepts.
                // Unparsable text becomes 0 through getRedPackageSize and is stored only if 0
                // passes that check.
                if (RedPackageManager.getInstance().checkRedPackageSize(size)) {
                    RedPackageManager.getInstance().setInputCount(RedPackageInfoActivity.this, size);
                }
            }
        });
        mCountTip.setText(LanguageManager.getLangByKey("104969"));
    }

    private void initMessageView() {
        mMessageTitle = (TextView) findViewById(R.id.red_package_message_title);
        mMessageContent = (EditText) findViewById(R.id.red_package_message_content);
        mMessageConversationTip = (TextView) findViewById(R.id.red_package_message_conversation_tip);
        mMessageTip = (TextView) findViewById(R.id.red_package_message_tip);

        mMessageTitle.setText(LanguageManager.getLangByKey("160252"));
        mMessageContent.setHint(LanguageManager.getLangByKey("670681"));
        // The tip is a fixed prefix followed by one suffix for type 1 and another suffix for every
        // other type.
        mMessageConversationTip.setText(
                LanguageManager.getLangByKey("670682") +
                        (1 == mConversationType ? LanguageManager.getLangByKey("670686") : LanguageManager.getLangByKey("670685")));
        // The expire time from RedPackageManager is inserted into the tip text.
        mMessageTip.setText(LanguageManager.getLangByKey("670683", "" + RedPackageManager.getInstance().getExpireTime()));
    }

    private void initPayView() {
        mCurrentCountTitle = (TextView) findViewById(R.id.red_package_current_count_title);
        mCurrentCountContent = (TextView) findViewById(R.id.red_package_current_count_content);
        mPayTipContentView = (TextView) findViewById(R.id.red_package_pay_button_tip_content);
        mPayView = (FrameLayout) findViewById(R.id.red_package_pay_button_container);
        mPayContentView = (TextView) findViewById(R.id.red_package_pay_button_content);
        mPaySwitchView = (ImageView) findViewById(R.id.red_package_pay_switch);

        mCurrentCountTitle.setText(LanguageManager.getLangByKey("670684"));

        mPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payRedPackage();
            }
        });

        mPaySwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemWindow();
            }
        });
    }

    private void updatePayView(final int position, final boolean select) {
        if (mPayItems != null && !mPayItems.isEmpty()) {
            // A null or empty list, or an out-of-range position, leaves mCurrentPosition and the
            // shown values unchanged. select is true only for a popup click, which records the
            // choice through RedPackageDot.
            if (position >= 0 && position < mPayItems.size()) {
                mCurrentPosition = position;
                final RedPackagePayItem item = mPayItems.get(mCurrentPosition);
                if (select) {
                    RedPackageDot.selectRedEnvelopeGift(item);
                }
                // Each item fills three displays: packet gold, the gold-dollar figure and the
                // price text on the pay button.
                mCurrentCountContent.setText("" + item.getPacketGold());
                mPayTipContentView.setText("" + item.getGoldDollar());
                mPayContentView.setText(item.getPrice());
            }
        }
    }

    private void showItemWindow() {
        // The popup is built once and then reused; its adapter is created with mPayItems as it
        // stands when the popup first opens, so it is not built before the query has answered.
        if (mPayItems == null) {
            return;
        }
        if (mItemPopup == null) {
            mItemPopup = new ListPopupWindow(this);
            mItemPopup.setAnchorView(mPaySwitchView);
            mItemPopup.setBackgroundDrawable(new ColorDrawable());
            mItemPopup.setAdapter(new RedPackagePayItemAdapter(this, mPayItems));
            mItemPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    updatePayView(position, true);
                    hideItemWindow();
                }
            });
        }
        mItemPopup.show();
        // The click stat is recorded every time the popup is shown.
        RedPackageDot.clickRedEnvelopeGift();
    }

    private void hideItemWindow() {
        if (mItemPopup != null) {
            mItemPopup.dismiss();
        }
    }

    private void payRedPackage() {
        final int redPackageSize = getRedPackageSize();
        // A valid count goes on to payment. Otherwise an error dialog shows the allowed range and
        // the count field is cleared.
        if (RedPackageManager.getInstance().checkRedPackageSize(redPackageSize)) {
            String content = null;
            if (mMessageContent.getText() != null) {
                content = mMessageContent.getText().toString().trim();
            }
            // A null or whitespace-only message is sent as an empty string; for example, "  hi "
            // is sent as "hi".
            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            // callPayment receives the selected item (null if getChoicePayItem fails), the mapped
            // type, the count and the message. A true result opens the game activity, and the
            // outcome of the payment arrives later through the listener.
            final boolean result = RedPackageManager.getInstance().callPayment(
                    getChoicePayItem(), getRedPackageType(mConversationType), redPackageSize, content);
            SDKLog.d(TAG, "callPayment result:" + result);
            if (result) {
                GameAction.showGameActivity(this, false);
            }
        } else {
            //如果个数不在范围内
            final String title = LanguageManager.getLangByKey("670680");
            final String content = LanguageManager.getLangByKey("104990", "" + RedPackageManager.getInstance().getMinCount(), "" + RedPackageManager.getInstance().getMaxCount());
            showDialog(
                    title,
                    content,
                    false,
                    false
            );
            // Clearing the field fires afterTextChanged, which parses the empty text as 0.
            mCountContent.setText(null);
        }
    }

    private RedPackagePayItem getChoicePayItem() {
        RedPackagePayItem item = null;
        // An out-of-range index falls back to the first item. If the list is null or empty, the
        // exception is swallowed and null is returned.
        try {
            if (mCurrentPosition >= 0 && mCurrentPosition < mPayItems.size()) {
                item = mPayItems.get(mCurrentPosition);
            } else {
                item = mPayItems.get(0);
            }
        } catch (Exception e) {
        }
        return item;
    }

    private int getRedPackageSize() {
        if (mCountContent.getText() != null) {
            try {
                // The whole field is parsed. "12" gives 12, while an empty field, "1a" or a value
                // beyond the int range all give 0.
                return Integer.parseInt(mCountContent.getText().toString());
            } catch (Exception e) {
            }
        }
        return 0;
    }

    private void onPayResultOnUI(RedPackagePayItemResult result) {
        //弹框提示
        final boolean payResult = result != null && result.getStatus() == 0;
        showDialog(
                payResult ? LanguageManager.getLangByKey("E100076") : (result != null ? result.getErrorMsg() : null),
                null,
                true,
                payResult
        );
    }

    private void showDialog(String message, String conntent, final boolean pay, final boolean payResult) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CustomDialog(this);
            mDialog.setCancelable(false);
        }
        // show() runs before the title and button are set. Because the same instance is reused,
        // each call replaces the previous content.
        mDialog.show();
        mDialog.setTitle(message, conntent);
        mDialog.setLeftButton(false);
        mDialog.setRightButton(LanguageManager.getLangByKey("confirm"), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLog.d(TAG, "right click");
                // Only a successful pay result closes the activity; range-error dialogs pass
                // false, so confirming leaves the form open.
                if (pay && payResult) {
                    RedPackageInfoActivity.this.finish();
                }
            }
        });
    }

    private void hideDialog() {
        // Dismissal is skipped once the activity is finishing.
        if (!isFinishing() && mDialog != null) {
            mDialog.dismiss();
        }
    }

    private static int getRedPackageType(int type) {
        // Maps conversation type to package type: 2 gives 1, 1 gives 0, and anything else gives
        // -1.
        int redPackageType = -1;
        if (2 == type) {
            redPackageType = 1;
        } else if (1 == type) {
            redPackageType = 0;
        }
        return redPackageType;
    }

    /**
     * Launches only from an Activity context, logging the id and type first. Other contexts are
     * logged and ignored, and any exception during launch is caught and logged.
     */
    public static void showActivity(Context context, String conversationId, int conversationType) {
        try {
            SDKLog.d(TAG, "showActivity conversationId:" + conversationId + ", conversationType:" + conversationType);
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                final Intent intent = new Intent(activity, RedPackageInfoActivity.class);
                intent.putExtra(ID, conversationId);
                intent.putExtra(TYPE, conversationType);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                SDKLog.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showActivity", e);
        }
    }
}
