/*
 * Hears a long click on an emoji of the emoji panel.
 */
package com.dalrolio.ecg.chatui.view.emoji.listener;

import android.widget.ImageView;

import com.dalrolio.chatservice.emoj.model.Emoji;

public interface OnEmojiLongClickListener {
    void onEmojiLongClick(ImageView imageView, Emoji emoji);
}
