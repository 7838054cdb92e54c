/*
 * Shows one emoji group's emojis in a grid whose layout is fixed from the group when the grid is
 * constructed. A group with a positive column count gets exactly that many centered columns at
 * game width. Otherwise columns auto-fit at chat width, and only chat groups get top padding. No
 * adapter exists until init is called, so the grid is empty before that.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.GridView;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiClickListener;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiLongClickListener;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
class EmojiGridView extends GridView {

    /**
     * Null until init runs; each call to init replaces it with a new adapter over the group's
     * emojis.
     */
    protected EmojiArrayAdapter emojiArrayAdapter;
    private final EmojiGroup emojiGroup;

    EmojiGridView(Context context, EmojiGroup emojiGroup) {
        super(context);
        this.emojiGroup = emojiGroup;
        final Resources resources = getResources();
        // A column count of zero or below means no fixed count, so the chat-style auto-fit layout
        // is used.
        if(emojiGroup.getColumnCount() > 0){
            int columnWidth = resources.getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_grid_view_game_column_width);
            setColumnWidth(columnWidth);
            setGravity(Gravity.CENTER);
            setNumColumns(emojiGroup.getColumnCount());
        }else{
            int columnWidth = resources.getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_grid_view_chat_column_width);
            int horizontalSpacing = resources.getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_grid_view_horizontal);
            int verticalSpacing = resources.getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_grid_view_spacing);
            if (emojiGroup.getType() == Emoji.Type.CHAT) {
                setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
            }else{
                setPadding(horizontalSpacing, 0, horizontalSpacing, 0);
            }
            setColumnWidth(columnWidth);
            setNumColumns(AUTO_FIT);
        }
        // With clipping off, items can draw into the padding while the grid scrolls instead of
        // being cut at its edge.
        setClipToPadding(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Returns this so a caller can construct and init the grid in one expression.
     */
    public EmojiGridView init(OnEmojiClickListener onEmojiClickListener, OnEmojiLongClickListener onEmojiLongClickListener) {
        emojiArrayAdapter = new EmojiArrayAdapter(getContext(), new ArrayList<Emoji>(emojiGroup.getEmojis()), onEmojiClickListener, onEmojiLongClickListener);
        setAdapter(emojiArrayAdapter);
        return this;
    }

}
