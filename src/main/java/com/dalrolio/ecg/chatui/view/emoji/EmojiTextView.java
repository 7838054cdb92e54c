/*
 * A text view that shows the emojis in its text as pictures, through EmojiManager.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.dalrolio.chatservice.emoj.EmojiManager;

public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence rawText, BufferType type) {
        CharSequence text = rawText == null ? "" : rawText;
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float size = fontMetrics.descent - fontMetrics.ascent;
        EmojiManager.getInstance().replaceWithImages(getContext(), spannable, size, size);
        super.setText(spannable, type);
    }
}
