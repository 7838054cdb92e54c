/*
 * Renders one chat text message as a single styled line: an optional knight icon, the sender name,
 * the original or translated content, and a tappable translate icon. setMessage stores the
 * message, builds the content, then sets the click listener. The translate span and the content
 * view's click listener share mClickHandled: the span sets it, and the wrapped listener skips one
 * click and clears it. Translation state lives in the MsgItem's flags, which the content methods
 * and the translate span change. A finished asynchronous translation is applied again through
 * View.post.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.translate.Translate;
import com.dalrolio.chatservice.translate.TranslateEntry;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.translate.TranslateResult;
import com.dalrolio.ecg.chatui.helper.MessageFloatClick;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

public class FloatMessageTextItemView extends LinearLayout {

    private static final String TAG = "FloatMessageTextItemView";

    /**
     * The only reference to the bound message; every content method reads it instead of taking a
     * parameter.
     */
    protected IMessageView mMessageView;
    /**
     * Set by a translate icon tap, so the click listener running after that tap skips once.
     */
    protected boolean mClickHandled;

    /**
     * Found in onFinishInflate, so setMessage must only be called on a view inflated from a layout
     * that contains this id.
     */
    private TextView mContentView;

    public FloatMessageTextItemView(Context context) {
        super(context);
    }

    public FloatMessageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatMessageTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView() {
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_float_message_content);
    }

    /**
     * A null message is ignored, which leaves the earlier content and listener in place.
     */
    public <T extends IMessageView> void setMessage(BaseQuickAdapter adapter, BaseViewHolder baseViewHolder, T message) {
        if (message != null) {
            mMessageView = message;
            setMessageContent();
            setMessageClick(adapter, baseViewHolder);
        }
    }


    /**
     * The movement method lets the ClickableSpans receive taps. Messages that are not
     * TextMessageItem, or whose payload is not a MsgItem, leave the text untouched.
     */
    private void setMessageContent() {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem) mMessageView;
            mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            if (messageItem.getMessage().getMessage() instanceof MsgItem) {
                MsgItem msgItem = (MsgItem) messageItem.getMessage().getMessage();
                if (TranslateHelper.hasTranslated(msgItem)) {
                    setTranslateMessageContent();
                } else {
                    setOriginalMessageContent();
                }
            }
        }
    }

    /**
     * Changes the shared MsgItem so it is forced to its original language, which affects every
     * later render of that item, then builds the text with TextMessageHelper.
     */
    private void setOriginalMessageContent() {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem) mMessageView;
            if (messageItem.getMessage().getMessage() instanceof MsgItem) {
                MsgItem msgItem = (MsgItem) messageItem.getMessage().getMessage();
                msgItem.hasTranslated = false;
                msgItem.isTranslatedByForce = false;
                msgItem.isOriginalLangByForce = true;
                Spannable name = TextMessageHelper.getText(getContext(), mContentView, messageItem.getMessage());
                mContentView.setText(getContentSpan(messageItem, msgItem, name));
            }
        }
    }

    /**
     * Uses msgItem.translateMsg as the content without changing any flags.
     */
    private void setTranslateMessageContent() {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem) mMessageView;
            if (messageItem.getMessage().getMessage() instanceof MsgItem) {
                MsgItem msgItem = (MsgItem) messageItem.getMessage().getMessage();
                mContentView.setText(getContentSpan(messageItem, msgItem, new SpannableString(msgItem.translateMsg)));
            }
        }
    }

    private void setMessageClick(BaseQuickAdapter adapter, BaseViewHolder baseViewHolder) {
        if (mMessageView instanceof TextMessageItem) {
            TextMessageItem messageItem = (TextMessageItem) mMessageView;
            // The floating click handler is wrapped so that a preceding translate tap can suppress
            // it.
            MessageFloatClick messageFloatClick = new MessageFloatClick(adapter, baseViewHolder, this, messageItem.getMessage());
            MessageClickWrap longListener = new MessageClickWrap(adapter, baseViewHolder, messageFloatClick);
            mContentView.setOnClickListener(longListener);
        }
    }

    protected class MessageClickWrap implements OnClickListener {

        final BaseQuickAdapter adapter;
        final BaseViewHolder holder;
        final View.OnClickListener listener;

        MessageClickWrap(BaseQuickAdapter adapter, BaseViewHolder holder, View.OnClickListener listener) {
            this.adapter = adapter;
            this.holder = holder;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The flag is cleared as it is consumed, so only one click is skipped per translate
            // tap.
            if (mClickHandled) {
                mClickHandled = false;
            } else if (listener!=null){
                listener.onClick(v);
            }
        }
    }

    /**
     * View.post runs the render on the UI thread, whatever thread delivers the translation result;
     * it renders only if the view is still bound to the given item.
     */
    private void setTranslateTextOnUIThread(final MsgItem msgItem) {
        if (mContentView != null) {
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    if (mMessageView instanceof TextMessageItem
                            && ((TextMessageItem) mMessageView).getMessage().getMessage() == msgItem) {
                        setTranslateMessageContent();
                    }
                }
            });
        }
    }

    /**
     * Pieces are added in a fixed order: icon at index 0, name, content, then the translate
     * button.
     */
    private SpannableStringBuilder getContentSpan(TextMessageItem messageItem, MsgItem msgItem, Spannable content) {
        SpannableStringBuilder contentSpan = new SpannableStringBuilder();

        // 骑士图标
        if (SwitchManager.isEnable("ecg_chat_knight_icon_show")
                && SwitchManager.isEnable("knight_arena") ) {
          // The icon is scaled to the text line height while keeping its aspect ratio; for
          // example, a 40x32 drawable with a line height of 48 gives a ratio of 1.5 and bounds of
          // 60x48.
          Drawable drawable = messageItem.getKnightIcon();
          if (drawable != null) {
              double ratio = (double) mContentView.getLineHeight() / drawable.getIntrinsicHeight();
              drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * ratio),
                      (int) (drawable.getIntrinsicHeight() * ratio));
              ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
              // The single character only gives the ImageSpan a range to replace.
              String text = "1";
              contentSpan.insert(0, text);
              contentSpan.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
        // 名称
        if (messageItem != null && messageItem.getMessage() != null &&
                messageItem.getMessage().getSender() != null){
            String name = messageItem.getMessage().getSender().getName(true);
            if (!TextUtils.isEmpty(name)) {
                int start = contentSpan.length();
                contentSpan.append(name + ": ");

                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#DEDEDE")),
                        start, name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // 内容
        if (!TextUtils.isEmpty(content)) {
            // The content colour runs from start to start plus the content length; for example,
            // after a 1-character icon and "Bob: " (6 characters in all), a 5-character content is
            // coloured over 6..11.
            int start = contentSpan.length();
            contentSpan.append(content);
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B8AC84")),
                    start, content.length()+start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 翻译按钮
        appendTranslate(contentSpan, msgItem);

        return contentSpan;
    }

    /**
     * Two spaces are appended, and the image and the click span go on the last one, leaving one
     * space before the icon. Any exception, such as a failed drawable lookup, is logged, and the
     * builder keeps what was already appended.
     */
    private void appendTranslate(SpannableStringBuilder textStyleBuilder, MsgItem msgItem) {
        try {
            if (msgItem != null && isTranslateButtonVisible((msgItem))) {
                textStyleBuilder.append("  ");
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.translate_animation_btn);
                // Scaled to the line height with the same ratio as the knight icon.
                double ratio = (double) mContentView.getLineHeight() / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * ratio),
                        (int) (drawable.getIntrinsicHeight() * ratio));
                int start = textStyleBuilder.length() - 1;
                if (start >= 0) {
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    textStyleBuilder.setSpan(imageSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textStyleBuilder.setSpan(new TranslateClickSpan(msgItem), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "appendTranslate err:" ,e);
        }
    }

    /**
     * Shown only for messages from others that are not tips, when translation is enabled for the
     * item, the ecg_chat_translate switch is not disabled, and the original language differs from
     * the target.
     */
    private boolean isTranslateButtonVisible(MsgItem msgItem) {
        return (msgItem != null && (!msgItem.isSelfMsg()) && !msgItem.isTipMsg()
                && TranslateHelper.isTranslateEnable(msgItem)
                && !SwitchManager.isDisable("ecg_chat_translate")
                && !msgItem.isOriginalSameAsTargetLang());
    }

    private class TranslateClickSpan extends ClickableSpan {

        private MsgItem msgItem;

        public TranslateClickSpan(MsgItem msgItem) {
            this.msgItem = msgItem;
        }

        @Override
        public void onClick(@NonNull View widget) {
            SDKLog.d(TAG, "onClick");
            // Set before the early returns, so even an ignored tap suppresses the following click
            // on the view.
            mClickHandled = true;
            if (msgItem == null) {
                return;
            }
            if (msgItem.canNotShowTranslateQuickActionMenu()) {
                return;
            }

            //翻译、撤销翻译
            boolean hasTranslate = msgItem.canShowTranslateMsg() || msgItem.isTranslatedByForce
                    && !msgItem.isOriginalLangByForce;

            // When a translation is already showing, a tap switches back to the original text.
            if (hasTranslate) {
                setOriginalMessageContent();
            }else {
                // A valid cached translation is shown at once; otherwise a request is started, and
                // isTranslating stays true until a callback runs. On error only isTranslating is
                // cleared, and the text stays as it was.
                if (msgItem.isTranslateMsgValid()) {
                    msgItem.hasTranslated = true;
                    msgItem.isTranslatedByForce = true;
                    msgItem.hasTranslatedByForce = true;
                    msgItem.isOriginalLangByForce = false;
                    setTranslateMessageContent();
                }else {
                    msgItem.isTranslating = true;
                    TranslateHelper.translate(msgItem, new Translate.Listener() {
                        @Override
                        public void onTranslateComplete(TranslateEntry entry, TranslateResult translateResult) {
                            msgItem.isTranslating = false;
                            msgItem.isOriginalLangByForce = false;
                            setTranslateTextOnUIThread(msgItem);
                        }

                        @Override
                        public void onTranslateError(TranslateEntry entry) {
                            msgItem.isTranslating = false;
                        }
                    });
                }
            }
        }
    }
}
