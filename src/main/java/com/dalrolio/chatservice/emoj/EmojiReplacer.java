/*
 * Puts emoji pictures in place of the emoji texts of a chat text; fallbackReplacer takes what this
 * one cannot.
 */
package com.dalrolio.chatservice.emoj;

import android.content.Context;
import android.text.Spannable;

public interface EmojiReplacer {
    void replaceWithImages(Context context, Spannable text, float emojiSize, float defaultEmojiSize,
                           EmojiReplacer fallbackReplacer);
}
