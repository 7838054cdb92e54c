/*
 * A form view for real-name verification with three mutually exclusive document-type radio
 * buttons, name and ID fields, and confirm and cancel buttons. It acts as its own checked-change,
 * text and click listener, keeping one selection by hand in mCheckedId and turning the confirm
 * button on only while both fields hold text. Clicks are forwarded to callbacks the owner sets,
 * and the owner reads the entered values through getName, getIdCard and getType.
 */
package com.dalrolio.chatservice.verify;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dalrolio.chatservice.R;

public class VerifiedView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener {
    private static final String TAG = "VerifiedView";

    public static final int TYPE_ID_CARD = 0;//身份证
    public static final int TYPE_PASS_PORT = 1;//护照
    public static final int TYPE_OTHER = 2;//其他

    private RadioButton mIdCardButton;
    private RadioButton mPassportButton;
    private RadioButton mOtherButton;
    private EditText mNameView;
    private EditText mIdView;
    private Button mConfirmButton;

    /**
     * The divider and cancel button are always shown or hidden together by setCancelable.
     */
    private View mCancelDivierView;
    private Button mCancelButton;

    /**
     * Set by the owner; while null, the matching button click is ignored.
     */
    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancelClick;

    /**
     * View id of the selected radio button; -1 until initView selects the ID-card button.
     */
    private int mCheckedId = -1;
    /**
     * Set while setCheck changes checked states itself, so the callbacks those changes fire are
     * ignored instead of re-entering setCheck.
     */
    private boolean mProtectFromCheckedChange = false;

    public VerifiedView(@NonNull Context context) {
        super(context);
    }

    public VerifiedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifiedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so lookups happen here; a VerifiedView built in
        // code without inflating would leave every field null.
        initView();
    }

    private void initView() {
        mIdCardButton = (RadioButton) findViewById(R.id.verified_id_card);
        mPassportButton = (RadioButton) findViewById(R.id.verified_passport);
        mOtherButton = (RadioButton) findViewById(R.id.verified_other);
        mNameView = (EditText) findViewById(R.id.verified_name);
        mIdView = (EditText) findViewById(R.id.verified_id);
        mConfirmButton = (Button) findViewById(R.id.verified_confirm);

        mCancelDivierView = findViewById(R.id.verified_cancel_divider);
        mCancelButton = (Button) findViewById(R.id.verified_cancel);

        mIdCardButton.setOnCheckedChangeListener(this);
        mPassportButton.setOnCheckedChangeListener(this);
        mOtherButton.setOnCheckedChangeListener(this);
        mNameView.addTextChangedListener(this);
        mIdView.addTextChangedListener(this);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // This must come after setOnClickListener, which makes a view clickable again; the button
        // starts off because both fields start empty.
        mConfirmButton.setClickable(false);
        mCheckedId = mIdCardButton.getId();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events fired by setCheck's own setChecked calls are skipped by the flag.
        if (!mProtectFromCheckedChange) {
            setCheck(buttonView, isChecked);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit in either field re-evaluates whether confirm can be pressed.
        setConfirmButtonEnable();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the clicked view's id picks the callback.
        if (R.id.verified_confirm == v.getId()) {
            if (mConfirmClick != null) {
                mConfirmClick.onClick(v);
            }
        } else if (R.id.verified_cancel == v.getId()) {
            if (mCancelClick != null) {
                mCancelClick.onClick(v);
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        mCancelDivierView.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    public void setConfirmClick(View.OnClickListener confirmClick) {
        mConfirmClick = confirmClick;
    }

    public void setCancelClick(View.OnClickListener cancelClick) {
        mCancelClick = cancelClick;
    }

    /**
     * Maps the selected id to a type: the ID-card id gives 0, passport gives 1, and the other
     * button or any unknown id, including -1, gives 2.
     */
    public int getType() {
        int type = TYPE_OTHER;
        if (R.id.verified_id_card== mCheckedId) {
            type = TYPE_ID_CARD;
        } else if (R.id.verified_passport == mCheckedId) {
            type = TYPE_PASS_PORT;
        }
        return type;
    }

    /**
     * Returns "" rather than null for an empty field.
     */
    public String getName() {
        return TextUtils.isEmpty(mNameView.getText()) ? "" : mNameView.getText().toString();
    }

    public String getIdCard() {
        return TextUtils.isEmpty(mIdView.getText()) ? "" : mIdView.getText().toString();
    }

    /**
     * Example: with ID card selected, checking passport unchecks the ID-card button (its callback
     * is suppressed by the flag) and stores the passport id; an event on the already-selected
     * button forces it back to checked, so one choice always stays selected.
     */
    private void setCheck(CompoundButton buttonView, boolean isChecked) {
        mProtectFromCheckedChange = true;
        int id = buttonView.getId();
        if (mCheckedId == id) {// keep the current choice checked
            buttonView.setChecked(true);
        } else {
            setCheckedStateForView(mCheckedId, false);
            setCheckedId(buttonView.getId());
        }
        mProtectFromCheckedChange = false;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // The previous id is resolved within this view, and anything not a RadioButton, or -1, is
        // skipped.
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * Both fields must be non-empty; otherwise the button is made unclickable and shown grey, and
     * green once both hold text.
     */
    private void setConfirmButtonEnable() {
        if (TextUtils.isEmpty(mNameView.getText()) || TextUtils.isEmpty(mIdView.getText())) {
            mConfirmButton.setClickable(false);
            mConfirmButton.setBackgroundResource(R.drawable.btn_grey);
        } else {
            mConfirmButton.setClickable(true);
            mConfirmButton.setBackgroundResource(R.drawable.btn_green3);
        }
    }
}
