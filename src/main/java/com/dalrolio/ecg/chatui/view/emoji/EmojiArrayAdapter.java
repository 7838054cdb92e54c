/*
 * Supplies one EmojiImageView per emoji to a grid, reusing recycled views and sizing each cell by
 * the emoji's type. The click and long-click listeners are attached only when a view is first
 * inflated, so a recycled view keeps the listeners it already has. updateEmojis swaps the whole
 * list at once.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiClickListener;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiLongClickListener;

import java.util.Collection;
import java.util.List;

final class EmojiArrayAdapter extends ArrayAdapter<Emoji> {

    private final OnEmojiClickListener listener;
    private final OnEmojiLongClickListener longListener;

    EmojiArrayAdapter(Context context, List<Emoji> emojis, OnEmojiClickListener listener, OnEmojiLongClickListener longListener) {
        // Resource id 0 is passed because getView inflates its own item layout instead of using
        // ArrayAdapter's default text view.
        super(context, 0, emojis);
        this.listener = listener;
        this.longListener = longListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = getContext();
        // A recycled convertView is cast straight back, so the item layout's root must be an
        // EmojiImageView for this cast and the one below to hold.
        EmojiImageView imageView = (EmojiImageView) convertView;
        if (imageView == null) {
            imageView = (EmojiImageView) LayoutInflater.from(context).inflate(R.layout.ecg_chatui_emoji_adapter_item, parent, false);
            imageView.setOnEmojiClickListener(listener);
            imageView.setOnEmojiLongClickListener(longListener);
        }
        final Emoji emoji = getItem(position);
        if (emoji != null) {
            imageView.setContentDescription(emoji.getName());
            imageView.setEmoji(emoji);
            // Inflating with the grid as parent but not attaching it gives the view AbsListView
            // params, which this cast relies on.
            final AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) imageView.getLayoutParams();
            if (emoji.getType() == Emoji.Type.CHAT) {
                int chatSize = context.getResources().getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_image_view_chat_size);
                int chatPadding = context.getResources().getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_image_view_chat_padding);
                // For chat emojis the cell side is the chat size alone, so the padding is taken
                // out of the image area.
                layoutParams.width = chatSize;
                layoutParams.height = chatSize;
                imageView.setPadding(chatPadding, chatPadding, chatPadding, chatPadding);
            }else{
                int gameSize = context.getResources().getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_image_view_game_size);
                int gamePadding = context.getResources().getDimensionPixelSize(R.dimen.ecg_chatui_chat_emoji_image_view_game_padding);
                // Game cells grow by the padding on both sides so the image keeps its full size,
                // e.g. size 40 and padding 4 give a 48-pixel cell.
                layoutParams.width = gamePadding * 2 + gameSize;
                layoutParams.height = gamePadding * 2 + gameSize;
                imageView.setPadding(gamePadding, gamePadding, gamePadding, gamePadding);
            }
            imageView.setLayoutParams(layoutParams);
        }
        return imageView;
    }

    /**
     * Clears and re-adds every item rather than merging, so duplicates in the new collection are
     * kept and any earlier items are dropped.
     */
    void updateEmojis(Collection<Emoji> emojis) {
        clear();
        addAll(emojis);
        notifyDataSetChanged();
    }
}
