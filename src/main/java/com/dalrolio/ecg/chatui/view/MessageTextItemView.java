/*
 * Binds a text chat message and its optional translation into an inflated bubble.
 * setMessageContent lets TextMessageHelper fill the text, then puts one wrapped click handler on
 * both the container and the text. A translation is applied later through setTranslateText or
 * cleared with setOriginText; both rebuild the main text from the message held in mMessageView.
 * The OnUIThread variants post these updates to the main looper so they can be called from other
 * threads. The four translation views are nullable and every write to them is guarded, so layouts
 * without them still bind.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

public class MessageTextItemView extends MessageItemView {

    private View mContentContainer;

    private TextView mContentView;

    /**
     * Created lazily on the first post and then reused; it is always bound to the main looper,
     * whichever thread creates it.
     */
    private Handler mHandler;

    @Nullable
    private View mTranslateDivider;
    @Nullable
    private TextView mTranslateView;
    @Nullable
    private TextView mTranslateTipView;
    @Nullable
    private ImageView mTranslateButton;

    public MessageTextItemView(Context context) {
        super(context);
    }

    public MessageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = findViewById(R.id.ecg_chatui_chat_message_content);

        mTranslateDivider = findViewById(R.id.ecg_chatui_chat_message_translate_divider);
        mTranslateView = findViewById(R.id.ecg_chatui_chat_message_translate_content);
        mTranslateTipView = findViewById(R.id.ecg_chatui_chat_message_translate_tip);
        mTranslateButton = findViewById(R.id.ecg_chatui_chat_message_translate);
    }

    /**
     * The getters expose the children to code that receives this view instance, such as the helper
     * passed this in setMessageContent.
     */
    public View getContainer() {
        return mContentContainer;
    }

    public TextView getContentView() {
        return mContentView;
    }

    /**
     * Applies one colour to both the original and the translated text so they always match.
     */
    public void setContentTextColor(int color) {
        if (mContentView != null) {
            mContentView.setTextColor(color);
        }
        if (mTranslateView != null) {
            mTranslateView.setTextColor(color);
        }
    }

    public ImageView getTranslateButton(){
        return mTranslateButton;
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        // Null or non-TextMessageItem values are ignored, leaving the previous binding in place.
        if (message != null && message instanceof TextMessageItem) {
            final TextMessageItem textMessage = (TextMessageItem) message;
            TextMessageHelper.setText(this, textMessage);

            MessageClick chatTextClickHandler = new MessageClick(adapter, holder, this, textMessage.getMessage());
            MessageClickWrap messageClick = new MessageClickWrap(adapter, holder, chatTextClickHandler);
            // The same wrapped handler goes on both the container and the text view, so a tap on
            // either one reaches it.
            mContentContainer.setOnClickListener(messageClick);

            mContentView.setOnClickListener(messageClick);
        }
    }

    /**
     * Throws ClassCastException if mMessageView is not a TextMessageItem. Passing nulls to
     * setTranslate hides the divider, the translation and the tip together.
     */
    public void setOriginText() {
        TextMessageItem textMessage = (TextMessageItem) mMessageView;
        mContentView.setText(TextMessageHelper.getText(getContext(), mContentView, textMessage.getMessage()));
        setTranslate(null, null);
    }

    /**
     * Always posts, even when already on the main thread, so the change appears after the current
     * message finishes rather than before this call returns.
     */
    public void setTranslateTextOnUIThread(final String translate, final String translateTip) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                setTranslateText(translate, translateTip);
            }
        });
    }

    public void setTranslateButtonVisibleOnUIThread(final boolean visible) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                setTranslateButtonVisible(visible);
            }
        });
    }

    /**
     * Touches views directly, so it must run on the main thread. It re-reads the main text from
     * mMessageView, shows the translation and hides the translate button; calling it again simply
     * overwrites the previous translation.
     */
    public void setTranslateText(String translate, String translateTip) {
        mContentView.setText(TextMessageHelper.getText(getContext(), mContentView, mMessageView.getMessage()));
        setTranslate(translate, translateTip);
        setTranslateButtonVisible(false);
    }

    public void setTranslateButtonVisible(boolean visible) {
        if (mTranslateButton != null) {
            mTranslateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each view's visibility follows its own string. For example, translate "Hola" with an empty
     * tip shows the divider and translation and hides the tip.
     */
    private void setTranslate(String translate, String translateTip) {
        // if has translate, mTranslateDivider will show.

        if (mTranslateDivider != null) {
            mTranslateDivider.setVisibility(TextUtils.isEmpty(translate) ? View.GONE : View.VISIBLE);
        }

        if (mTranslateView != null) {
            mTranslateView.setText(translate);
            mTranslateView.setVisibility(TextUtils.isEmpty(translate) ? View.GONE : View.VISIBLE);
        }
        if (mTranslateTipView != null) {
            mTranslateTipView.setText(translateTip);
            mTranslateTipView.setVisibility(TextUtils.isEmpty(translateTip) ? View.GONE : View.VISIBLE);
        }
    }

    private void runOnUIThread(Runnable runnable) {
        // A null runnable is dropped without creating the handler.
        if (runnable != null) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(runnable);
        }
    }
}
