/*
 * Shows an emoji's picture in place of its text, at the given size in pixels.
 */
package com.dalrolio.chatservice.emoj.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class EmojiSpan extends DynamicDrawableSpan {
    private final Context context;
    private final Emoji emoji;
    private final int size;
    private Drawable drawable;

    public EmojiSpan(Context context, Emoji emoji, float size) {
        this.context = context;
        this.emoji = emoji;
        this.size = (int) size;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            drawable = emoji.getDrawable(context);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
            }
        }
        return drawable;
    }
}
