/*
 * Follows the player's scrolling through a chat list and tells its listeners when the first
 * unread message came into view, when the list reached its newest message, and when an unhandled
 * red package came into view. update takes the conversation as it was queried; scrollToUnreadMessage
 * brings its first unread message into view when it is among the rows.
 */
package com.dalrolio.ecg.chatui.view.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import java.util.ArrayList;
import java.util.List;

public class ChatScrollManager {
    private final List<ScrollListener> mListeners = new ArrayList<>();
    private IMessage mUnreadMessage;
    private List<IMessage> mUnhandledRedPackages;
    private boolean mUserScroll;

    public void addListener(ScrollListener listener) {
        mListeners.add(listener);
    }

    public void update(IConversation conversation, boolean onlyMessage) {
        if (conversation == null) {
            return;
        }
        if (!onlyMessage || mUnreadMessage == null) {
            mUnreadMessage = conversation.getUnreadMessage();
        }
        mUnhandledRedPackages = conversation.getUnhandledRPMessage();
    }

    /** Scrolls to the first unread message; false when it is not among the rows yet. */
    public boolean scrollToUnreadMessage(IConversation conversation, RecyclerView recyclerView, boolean byUser) {
        IMessage unread = conversation == null ? null : conversation.getUnreadMessage();
        if (unread == null) {
            return true;
        }
        mUnreadMessage = unread;
        int position = findPosition(recyclerView, unread);
        if (position < 0) {
            return false;
        }
        if (byUser) {
            recyclerView.scrollToPosition(position);
        }
        checkPosition(recyclerView);
        return true;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        mUserScroll = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkPosition(recyclerView);
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mUserScroll) {
            checkPosition(recyclerView);
        }
    }

    private void checkPosition(RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || recyclerView.getAdapter() == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (mUnreadMessage != null) {
            int unread = findPosition(recyclerView, mUnreadMessage);
            if (unread >= 0 && first >= 0 && unread >= first && unread <= last) {
                mUnreadMessage = null;
                for (ScrollListener listener : mListeners) {
                    listener.onScrolledToUnread();
                }
            }
        }
        if (last >= 0 && last == recyclerView.getAdapter().getItemCount() - 1) {
            for (ScrollListener listener : mListeners) {
                listener.onScrolledToNew();
            }
        }
        if (mUnhandledRedPackages != null) {
            for (IMessage message : mUnhandledRedPackages) {
                int position = findPosition(recyclerView, message);
                if (position >= first && position <= last && position >= 0) {
                    for (ScrollListener listener : mListeners) {
                        listener.onScrolledToRedPackage();
                    }
                    break;
                }
            }
        }
    }

    private static int findPosition(RecyclerView recyclerView, IMessage message) {
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return -1;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            Object item = adapter.getItem(i);
            if (item instanceof IMessageView && ((IMessageView) item).getMessage() != null
                    && message.isEqualsMessage(((IMessageView) item).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    public interface ScrollListener {
        void onScrolledToUnread();

        void onScrolledToNew();

        void onScrolledToRedPackage();
    }
}
