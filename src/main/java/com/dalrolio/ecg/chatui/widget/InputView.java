/*
 * Builds the chat input bar, with a text/mention field, voice recording, horn mode, emoji panel,
 * red-package button and send button, and forwards user actions to one Listener. onFinishInflate
 * looks up the child views and then wires them, so the layout must contain every listed id. Voice
 * mode, horn mode and keyboard visibility are kept in flags. The flags are changed by the toggles
 * and by a global-layout listener that infers the keyboard from the visible window frame. Voice,
 * emoji and red-package actions, and focusing the text field, first pass
 * VerifiedManager.checkVerified.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.verify.VerifiedManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.emoji.EmojiPanel;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiClickListener;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiSubscribeListener;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class InputView extends SkinCompatLinearLayout implements View.OnClickListener {
    private static final String TAG = "InputView";
    /**
     * A height gap above this many pixels between the root view and the visible frame is taken as
     * a soft keyboard being open.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 300;
    private ImageView mVoiceButton;
    private VoiceRecordView mVoiceRecordView;
    private View mContainerView;
    private View mHornLayout;
    private CheckBox mHornView;
    private InputAtTextView mInputView;
    private View mEmojiLayout;
    private CheckBox mEmojiView;
    private EmojiPanel mEmojPanel;
    private ImageView mMessageView;
    private ImageView mRedPackageView;
    private Listener mListener;
    private boolean mKeyBoardShow = false;
    private boolean mHornMode = false;
    private boolean mVoiceMode = false;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public interface Listener {
        boolean sendMessage(String message, boolean horn);

        boolean sendAtMessage(String message, InputAtTextView.EntryList atList, boolean horn);

        void sendVoiceMessage(String voice, int duration);

        void sendEmoj(Emoji emoji);

        void sendRedPackage();
    }

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must be looked up before init runs, because init attaches listeners to all of
        // them.
        initView();
        init();
    }

    private void initView() {
        mContainerView = this.findViewById(R.id.ecg_chatui_input_layout);
        mVoiceButton = this.findViewById(R.id.ecg_chatui_input_voice_button);
        mVoiceRecordView = this.findViewById(R.id.ecg_chatui_input_voice);
        mHornLayout = this.findViewById(R.id.ecg_chatui_input_horn_layout);
        mHornView = this.findViewById(R.id.ecg_chatui_input_horn);
        mInputView = this.findViewById(R.id.ecg_chatui_input_edit);
        mRedPackageView = this.findViewById(R.id.ecg_chatui_input_red_package);
        mEmojiLayout = findViewById(R.id.ecg_chatui_input_emoji_layout);
        mEmojiView = this.findViewById(R.id.ecg_chatui_input_emoji);
        mMessageView = this.findViewById(R.id.ecg_chatui_input_message);
        mEmojPanel = this.findViewById(R.id.ecg_chatui_input_emoj_panel);
    }

    private void init() {
        mVoiceButton.setOnClickListener(this);
        mMessageView.setOnClickListener(this);

        this.mHornView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onHornCheckedChanged(isChecked);
            }
        });

        mVoiceRecordView.setVoiceRecordListener(new VoiceRecordView.VoiceRecordListener() {
            @Override
            public void onRecordFinish(String path, int duration) {
                if(mListener != null){
                    mListener.sendVoiceMessage(path, duration);
                }
            }

            @Override
            public void onRecordCancel() {

            }
        });

        mInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gained by an unverified user is undone in a posted runnable, so the
                // keyboard is hidden and focus cleared after the current focus change finishes.
                if(hasFocus && !VerifiedManager.checkVerified(v.getContext())){
                    post(new Runnable() {
                        @Override
                        public void run() {
                            hideSoftKeyBoard();
                            mInputView.clearFocus();
                        }
                    });
                }
            }
        });

        mRedPackageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VerifiedManager.checkVerified(v.getContext()) && mListener != null){
                    mListener.sendRedPackage();
                }
            }
        });

        mEmojiView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked || VerifiedManager.checkVerified(buttonView.getContext())){
                    onEmojiCheckedChanged(isChecked);
                }else{
                    buttonView.setChecked(false);
                }
            }
        });
        if(EmojiManager.getInstance().isShowEmojiTip()) {
            // The icon choice depends on EmojiManager's tip flag; onEmojiCheckedChanged re-runs
            // the same check after each toggle.
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(),
                    R.drawable.ecgnc_icon_inputview_emoji_red));
        }else {
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(),
                    R.drawable.ecg_chatui_chat_inputview_emoji_id));
        }

        mEmojPanel.setOnEmojiClickListener(new OnEmojiClickListener() {
            @Override
            public void onEmojiClick(ImageView v, Emoji emoji) {
                // Emoji that support inline input are typed into the text field; all others are
                // sent at once as a separate emoji message.
                if(emoji.isSupportInput()){
                    EmojiManager.input(mInputView,emoji);
                }else if(mListener != null){
                    mListener.sendEmoj(emoji);
                }
            }
        });
        mEmojPanel.setOnSubscribeListener(new OnEmojiSubscribeListener() {
            @Override
            public void onEmojiSubscribe() {
                hideSoftKeyBoard();
            }
        });

        // Runs on every layout pass, so previousDiff limits the show/hide callbacks to passes
        // where the measured gap actually changed. For example, a gap of 0 followed by 800
        // triggers onSoftKeyBoardShow once.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int previousDiff = -1;
            @Override
            public void onGlobalLayout() {
                int diff = getHeightDifference();
                if(previousDiff != diff){
                    if(diff > MIN_KEYBOARD_HEIGHT){
                        onSoftKeyBoardShow();
                    }else {
                        onSoftKeyBoardHide();
                    }
                }
                previousDiff = diff;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mGlobalLayoutListener != null){
            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(mGlobalLayoutListener != null){
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    public void setEnable(boolean voiceEnable,boolean hornEnable,
                          boolean redPackageEnable,
                          boolean emojiEnable){
        mVoiceButton.setVisibility(voiceEnable ? VISIBLE : GONE);
        mHornLayout.setVisibility(hornEnable ? VISIBLE : GONE);
        mRedPackageView.setVisibility(redPackageEnable ? VISIBLE : GONE);
        mEmojiLayout.setVisibility(emojiEnable ? VISIBLE : GONE);
        ViewGroup.LayoutParams inputLayoutParams = mInputView.getLayoutParams();
        // Without a voice or horn button on the left, the input and the voice recorder get a left
        // margin so they do not touch the edge. Both views take the same margin because they share
        // that position.
        int margin = voiceEnable || hornEnable
                ? 0
                : (int)getResources().getDimension(R.dimen.ecg_chatui_actionbar_close_padding_id);
        if(inputLayoutParams instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)inputLayoutParams).leftMargin = margin;
        }
        mInputView.setLayoutParams(inputLayoutParams);

        ViewGroup.LayoutParams voiceLayoutParams = mVoiceRecordView.getLayoutParams();
        if(voiceLayoutParams instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams)voiceLayoutParams).leftMargin = margin;
        }
        mVoiceRecordView.setLayoutParams(voiceLayoutParams);
    }

    public void setInputEnable(boolean enable){
        mInputView.setEnabled(enable);
        mMessageView.setEnabled(enable);
    }

    public void setInputHint(CharSequence hint){
        mInputView.setHint(hint);
    }

    /**
     * The cursor is moved to the end of the new text; a null or empty text puts it at 0.
     */
    public void setInputText(CharSequence text){
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        mInputView.setText(text);
        mInputView.setSelection(length);
    }

    public void setInputAtList(List<InputAtTextView.Entry> inputAtList){
        mInputView.setInputAtList(inputAtList);
    }

    public void setData(List<IFriend> friends) {
        mInputView.setData(friends);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ecg_chatui_input_voice_button){
            if(VerifiedManager.checkVerified(v.getContext())){
                onVoiceClick();
            }
        }else if(v.getId() == R.id.ecg_chatui_input_edit){
            onInputClick();
        }else if(v.getId() == R.id.ecg_chatui_input_message){
            onMessageClick();
        }
    }

    private int getHeightDifference() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // The gap between the root view's bottom and the bottom of the visible window frame, which
        // grows when the soft keyboard covers the window.
        return getRootView().getHeight() - r.bottom;
    }

    private void onSoftKeyBoardShow(){
        mKeyBoardShow = true;
        // Opening the keyboard unchecks the emoji toggle, which hides the emoji panel through
        // onEmojiCheckedChanged.
        mEmojiView.setChecked(false);
    }

    private void onSoftKeyBoardHide(){
        mKeyBoardShow = false;
    }

    /**
     * Toggles between voice and typing. The keyboard show and hide are posted so they run after
     * the voice views have changed visibility.
     */
    private void onVoiceClick(){
        if(mVoiceMode){
            hideVoice();
            postShowSoftKeyBoard();
        }else{
            showVoice();
            hideEmojiPanel();
            postHideSoftKeyBoard();
        }
    }

    private void onInputClick(){

    }

    public String getText() {
        return mInputView.getText().toString();
    }

    public InputAtTextView.EntryList getAtList() {
        return mInputView.getAtList();
    }

    /**
     * Text with tracked mentions goes to sendAtMessage, all other text to sendMessage. The field
     * and the mention list are cleared only when the listener returns true, so a refused send
     * keeps the draft.
     */
    private void onMessageClick(){
        String input = mInputView.getText().toString();
        if (mListener != null) {
            if(mInputView.hasAtList()){
                if(mListener.sendAtMessage(input, mInputView.getAtList(), mHornMode)){
                    mInputView.setText(null);
                    mInputView.clearAtList();
                }
            }else if(mListener.sendMessage(input, mHornMode)){
                mInputView.setText(null);
                mInputView.clearAtList();
            }
        }
    }

    /**
     * Horn mode opens the keyboard, closes the emoji panel and hides the emoji toggle entirely. It
     * also changes the container background, and mHornMode is passed with every send.
     */
    private void onHornCheckedChanged(boolean b){
        if(b){
            showSoftKeyBoard();
            hideEmojiPanel();
        }
        mHornMode = b;
        mContainerView.setBackgroundResource(b ? R.color.ecg_chatui_chat_inputview_horn_background_id
                : R.color.ecg_chatui_chat_inputview_background_id);
        mEmojiLayout.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Opening emoji closes voice mode and the keyboard first, so only one input surface is showing
     * at a time.
     */
    private void onEmojiCheckedChanged(boolean b){
        if(b){
            hideVoice();
            hideSoftKeyBoard();
            showEmojiPanel();
        }else{
            hideEmojiPanel();
        }
        // Re-checked after the panel state changes, since showEmojiPanel notifies EmojiManager and
        // the tip flag may differ afterwards.
        if(EmojiManager.getInstance().isShowEmojiTip()) {
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(),
                    R.drawable.ecgnc_icon_inputview_emoji_red));
        }else {
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(),
                    R.drawable.ecg_chatui_chat_inputview_emoji_id));
        }
    }

    private void showEmojiPanel(){
        if(mEmojPanel != null){
            mEmojPanel.setVisibility(VISIBLE);
        }
        EmojiManager.getInstance().onEmojiClick();
    }

    public void hideEmojiPanel(){
        if(mEmojPanel != null){
            mEmojPanel.setVisibility(GONE);
        }
    }

    private void showVoice(){
        mVoiceButton.setImageDrawable(SkinCompatResources.getDrawable(getContext(),
                R.drawable.ecgnc_icon_inputview_keyword));
        mVoiceRecordView.showVoice();
        mVoiceMode = true;
    }

    private void hideVoice(){
        mVoiceButton.setImageDrawable(SkinCompatResources.getDrawable(getContext(),
                R.drawable.ecgnc_icon_inputview_voice));
        mVoiceRecordView.hideVoice();
        mVoiceMode = false;
    }

    public boolean isSoftKeyBoardShow(){
        return mKeyBoardShow;
    }

    public void postHideSoftKeyBoard(){
        post(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoard();
            }
        });
    }

    public void hideSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the field to be attached to a window; otherwise nothing happens and
        // mKeyBoardShow is left as it was.
        if ((imm != null) && (mInputView.getWindowToken() != null)) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            mKeyBoardShow = false;
        }
    }

    public void postShowSoftKeyBoard(){
        post(new Runnable() {
            @Override
            public void run() {
                showSoftKeyBoard();
            }
        });
    }

    public void showSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field is given focus first because the keyboard is requested for mInputView.
            mInputView.requestFocus();
            imm.showSoftInput(mInputView, 0);
            mKeyBoardShow = true;
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }
}
