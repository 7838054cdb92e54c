/*
 * Hears that the player went to subscribe to more emojis from the emoji panel.
 */
package com.dalrolio.ecg.chatui.view.emoji.listener;

public interface OnEmojiSubscribeListener {
    void onEmojiSubscribe();
}
