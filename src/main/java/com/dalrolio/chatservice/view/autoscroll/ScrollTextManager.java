/*
 * The horn banners of the country (channel 0) and battle (channel 7) chats: the horn message each
 * one shows, scrolling, until it is closed. getNextText gives a channel's message again to a
 * banner that comes back.
 */
package com.dalrolio.chatservice.view.autoscroll;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;

public class ScrollTextManager {
    private final SparseArray<MsgItem> mShowing = new SparseArray<>();

    private ScrollTextManager() {
    }

    private static class Instance {
        public static final ScrollTextManager instance = new ScrollTextManager();
    }

    public static ScrollTextManager getInstance() {
        return Instance.instance;
    }

    public MsgItem getNextText(int channelType) {
        return mShowing.get(channelType);
    }

    public void showScrollText(MsgItem msg, ScrollText text, TextView title, View layout, int channelType) {
        if (msg == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        mShowing.put(channelType, msg);
        title.setText(UserManager.getInstance().getNameStr(msg.uid) + ":");
        text.start(msg.msg);
    }

    public void shutDownScrollText(ScrollText text, int channelType) {
        mShowing.remove(channelType);
        text.stop();
        if (text.getParent() instanceof View) {
            ((View) text.getParent()).setVisibility(View.GONE);
        }
    }

    public void removeHornLayout() {
        mShowing.clear();
    }
}
