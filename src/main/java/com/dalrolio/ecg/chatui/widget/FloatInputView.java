/*
 * An input bar with a text field, a send button and a checkbox that opens a list popup of preset
 * statements. Typed text goes to Listener.sendMessage and is cleared only if accepted, while a
 * picked preset goes to Listener.sendPresetStatement and closes the popup. Closing the popup by
 * any route unchecks the box a little later, with its listener detached. A global layout listener
 * compares the root view height with the visible display frame to keep mKeyBoardShow current, and
 * the show and hide methods set the same flag. onFinishInflate wires everything up, so the public
 * methods assume it has run.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.adapter.PresetStatementAdapter;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

public class FloatInputView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FloatInputView";

    /**
     * Threshold, in pixels, for the gap between root view height and the visible frame bottom; a
     * gap above it counts as the keyboard being shown.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 300;

    private View mContainerView;
    private CheckBox mPresetStatementView;
    private FloatInputTextView mInputView;
    private Button mMessageView;

    /**
     * Written by the layout listener and by showSoftKeyBoard and hideSoftKeyBoard, and read
     * through isSoftKeyBoardShow.
     */
    private boolean mKeyBoardShow = false;

    private ListPopupWindow mPresetStatementPopup;

    private PresetStatementAdapter mAdapter;
    private List<PresetStatement> mPresetStatementList;

    private Listener mListener;

    /**
     * Sends first and then dismisses; the dismiss fires mOnDismissListener, which unchecks the
     * box.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SDKLog.d(TAG, "OnItemClickListener");

            onPresetStatementSelect(position);

            hidePresetStatementWindow();
        }
    };

    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SDKLog.d(TAG, "onCheckedChanged isChecked:" + isChecked);

            // Only checking opens the popup; the popup is closed by dismissal, not by unchecking.
            if (isChecked) {
                showPresetStatementWindow();
            }
        }
    };

    private final PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            SDKLog.d(TAG, "onDismiss");

            setPresetStatementCheckedDelayed();
        }
    };

    public FloatInputView(Context context) {
        super(context);
    }

    public FloatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ecg_chatui_float_input_message) {
            onMessageClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The popup gets the key event first and the view's default handling runs only if the
        // popup does not consume it.
        return (mPresetStatementPopup.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mContainerView = findViewById(R.id.ecg_chatui_float_input_layout);
        mPresetStatementView = (CheckBox) findViewById(R.id.ecg_chatui_float_input_pre_stat);
        mInputView = (FloatInputTextView) findViewById(R.id.ecg_chatui_float_input_edit);
        mMessageView = (Button) findViewById(R.id.ecg_chatui_float_input_message);

        mPresetStatementView.setText(LanguageManager.getLangByKey("682091"));
        mMessageView.setText(LanguageManager.getLangByKey("682090"));
    }

    private void init() {
        mPresetStatementView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mMessageView.setOnClickListener(this);

        // have check box checked when created
        mPresetStatementView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresetStatementView.setChecked(true);
                showPresetStatementWindow();
            }
        }, 0);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, which a real height difference does not equal, so the first layout
            // pass always reports shown or hidden.
            private int previousDiff = -1;

            @Override
            public void onGlobalLayout() {
                int diff = getHeightDifference();

                // Only a change in the gap triggers a callback; e.g. root 1920 and visible bottom
                // 1100 give 820 > 300, so shown, and a bottom back at 1920 gives 0, so hidden.
                if (previousDiff != diff) {
                    if (diff > MIN_KEYBOARD_HEIGHT) {
                        onSoftKeyBoardShow();
                    } else {
                        onSoftKeyBoardHide();
                    }
                }

                previousDiff = diff;
            }
        });
    }

    public void setInputEnable(boolean enable) {
        mInputView.setEnabled(enable);
        mMessageView.setEnabled(enable);
    }

    public void setInputHint(CharSequence hint) {
        mInputView.setHint(hint);
    }

    public void setInputText(CharSequence text) {
        // Puts the cursor after the last character, or at 0 for null or empty text.
        int cursor = TextUtils.isEmpty(text) ? 0 : text.length();

        mInputView.setText(text);
        mInputView.setSelection(cursor);
    }

    public void setPresetStatementList(List<PresetStatement> presetStatementList) {
        // Kept so an adapter created later starts with this list; an existing adapter gets it
        // directly.
        mPresetStatementList = presetStatementList;

        if (mAdapter != null) {
            mAdapter.setData(presetStatementList);
        }
    }

    private int getHeightDifference() {
        Rect rect = new Rect();

        getWindowVisibleDisplayFrame(rect);

        int rootView = getRootView().getHeight();
        // The part of the root view below the visible frame, which is the space an open keyboard
        // covers.
        return rootView - rect.bottom;
    }

    private void onSoftKeyBoardShow() {
        mKeyBoardShow = true;
    }

    private void onSoftKeyBoardHide() {
        mKeyBoardShow = false;
    }

    public String getText() {
        return mInputView.getText().toString();
    }

    private void onMessageClick() {
        String content = mInputView.getText().toString();

        if (mListener != null) {
            // The second argument is false because this is plain typed text; without a listener
            // the click does nothing.
            boolean sent = mListener.sendMessage(content, false);
            if (sent) {
                mInputView.setText(null);
            }
        }
    }

    private void showPresetStatementWindow() {
        SDKLog.d(TAG, "showPresetStatementWindow");

        // The adapter and popup are each built once and reused, so later calls only show the same
        // popup again.
        if (mAdapter == null) {
            mAdapter = new PresetStatementAdapter(getContext(), mPresetStatementList);
        }

        if (mPresetStatementPopup == null) {
            mPresetStatementPopup = new ListPopupWindow(getContext());
            mPresetStatementPopup.setAnchorView(this);
            mPresetStatementPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // Modal, so a touch outside dismisses the popup and the dismiss listener still runs.
            mPresetStatementPopup.setModal(true);


            mPresetStatementPopup.setAdapter(mAdapter);
            mPresetStatementPopup.setOnItemClickListener(mOnItemClickListener);
            mPresetStatementPopup.setOnDismissListener(mOnDismissListener);
        }

        mPresetStatementPopup.show();
    }

    private void hidePresetStatementWindow() {
        SDKLog.d(TAG, "hidePresetStatementWindow");

        if (mPresetStatementPopup != null) {
            mPresetStatementPopup.dismiss();
        }
    }

    private void onPresetStatementSelect(int position) {
        PresetStatement item = mAdapter.getItem(position);
        if (item != null && mListener != null) {
            mListener.sendPresetStatement(item);
        }
    }

    private void setPresetStatementCheckedDelayed() {
        if (mPresetStatementView != null) {
            mPresetStatementView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is detached during setChecked(false) so the reset does not run
                    // mOnCheckedChangeListener; the 50 ms post runs after the dismiss callback has
                    // returned.
                    if (mPresetStatementView != null && mPresetStatementView.isChecked()) {
                        mPresetStatementView.setOnCheckedChangeListener(null);
                        mPresetStatementView.setChecked(false);
                        mPresetStatementView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                    }
                }
            }, 50);
        }
    }

    public boolean isSoftKeyBoardShow() {
        return mKeyBoardShow;
    }

    public void postHideSoftKeyBoard() {
        // Posting lets the hide wait for work already queued on this view.
        post(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoard();
            }
        });
    }

    public void hideSoftKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without a window token the field is not attached, so the method returns and
        // mKeyBoardShow is left unchanged.
        if (inputManager == null || mInputView.getWindowToken() == null) {
            return;
        }

        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);

        mKeyBoardShow = false;
    }

    public void postShowSoftKeyBoard() {
        post(new Runnable() {
            @Override
            public void run() {
                showSoftKeyBoard();
            }
        });
    }

    public void showSoftKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null) {
            return;
        }

        // The field takes focus first so the keyboard opens for it.
        mInputView.requestFocus();
        inputManager.showSoftInput(mInputView, 0);

        mKeyBoardShow = true;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * sendMessage returns whether the text was accepted, and true clears the field.
     */
    public interface Listener {
        void sendEmoj(Emoji emoji);
        void sendVoiceMessage(String voicePath, int effectiveLength);
        void sendPresetStatement(PresetStatement presetStatement);
        void sendRedPackage();
        boolean sendMessage(String text, boolean isEmoji);
        boolean sendAtMessage(String text, InputAtTextView.EntryList entryList, boolean isEmoji);
    }
}
