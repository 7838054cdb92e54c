/*
 * One cell of an emoji grid: shows the emoji's picture (its drawable, or else the picture at its
 * URL, as the panel's tabs load theirs) and reports clicks and long clicks on it to the panel's
 * listeners.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiClickListener;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiLongClickListener;

public class EmojiImageView extends AppCompatImageView {
    private Emoji currentEmoji;
    private OnEmojiClickListener clickListener;
    private OnEmojiLongClickListener longClickListener;

    public EmojiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null && currentEmoji != null) {
                    clickListener.onEmojiClick(EmojiImageView.this, currentEmoji);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null && currentEmoji != null) {
                    longClickListener.onEmojiLongClick(EmojiImageView.this, currentEmoji);
                    return true;
                }
                return false;
            }
        });
    }

    public void setEmoji(Emoji emoji) {
        if (emoji != currentEmoji) {
            currentEmoji = emoji;
            Drawable drawable = emoji == null ? null : emoji.getDrawable(getContext());
            if (drawable == null && emoji != null && !TextUtils.isEmpty(emoji.getUrl())) {
                Glide.with(getContext()).load(emoji.getUrl()).into(this);
            } else {
                Glide.with(getContext()).clear(this);
                setImageDrawable(drawable);
            }
        }
    }

    void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.clickListener = listener;
    }

    void setOnEmojiLongClickListener(OnEmojiLongClickListener listener) {
        this.longClickListener = listener;
    }
}
