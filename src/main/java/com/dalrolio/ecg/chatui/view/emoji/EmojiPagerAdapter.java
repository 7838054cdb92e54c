/*
 * The pages of the emoji panel: the recent emojis first when EmojiManager keeps them, then one grid
 * per subscribed emoji group.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiClickListener;
import com.dalrolio.ecg.chatui.view.emoji.listener.OnEmojiLongClickListener;

final class EmojiPagerAdapter extends PagerAdapter {
    private final OnEmojiClickListener listener;
    private final OnEmojiLongClickListener longListener;
    private final EmojiManager emojiManager;

    EmojiPagerAdapter(OnEmojiClickListener listener, OnEmojiLongClickListener longListener, EmojiManager emojiManager) {
        this.listener = listener;
        this.longListener = longListener;
        this.emojiManager = emojiManager;
    }

    private int recentCount() {
        return emojiManager.isSupportRecentEmoji() ? 1 : 0;
    }

    @Override
    public int getCount() {
        return emojiManager.getEmojis().size() + recentCount();
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        EmojiGroup group = position < recentCount() ? emojiManager.getRecentEmoji()
                : emojiManager.getEmojis().get(position - recentCount());
        View page = new EmojiGridView(pager.getContext(), group).init(listener, longListener);
        pager.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup pager, int position, Object view) {
        pager.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
