/*
 * Hears a click on an emoji of the emoji panel.
 */
package com.dalrolio.ecg.chatui.view.emoji.listener;

import android.widget.ImageView;

import com.dalrolio.chatservice.emoj.model.Emoji;

public interface OnEmojiClickListener {
    void onEmojiClick(ImageView imageView, Emoji emoji);
}
