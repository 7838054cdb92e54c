/*
 * Keeps, for the whole process, the conversation that is open now (type, id and origin code) and a
 * saved scroll anchor for the chat list of each conversation type. saveChatPosition records the id
 * and pixel top of the first visible message. restoreChatPosition finds that message again in the
 * new message list and scrolls to it with the same offset, or falls back to the last message.
 * Anchors are keyed by conversation type only, so two conversations of the same type share one
 * slot. scrollToBottom, clear and clearAll discard anchors, so the next restore lands at the
 * bottom.
 */
package com.dalrolio.ecg.chatui.manager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import java.util.List;

public class ChatListUIManager {
    private static final String TAG = "ChatListUIManager";
    /**
     * Null means no conversation is set; the getters then return 1 for type, null for id and -1
     * for the origin code.
     */
    private ConversationEntry mCurrent;
    /**
     * Keyed by conversation type, not by id. A stored null value means the list was at the bottom
     * when saved.
     */
    private SparseArray<ChatPosition> mChatPositionMap = new SparseArray<>();

    /**
     * The holder class is initialised by the JVM on first access, which creates the single
     * instance lazily and thread-safely.
     */
    public static ChatListUIManager getInstance() {
        return Instance.instance;
    }

    private ChatListUIManager() {

    }

    public void setCurrentConversation(int conversationType, String conversationId, int flagFrom) {
        mCurrent = new ConversationEntry(conversationType, conversationId, flagFrom);
        SDKLog.d(TAG, "setCurrentConversation " + mCurrent);
    }

    public int getCurrentConversationType() {
        return mCurrent == null ? 1 : mCurrent.conversationType;
    }

    /**
     * Also false for a set conversation whose type is 0 or negative.
     */
    public boolean hasCurrentConversationType() {
        return mCurrent != null && mCurrent.conversationType > 0;
    }

    /**
     * 当前conversation是否为CREATE_SCENES类型的群聊
     */
    public boolean isCreateSenesGroup() {
        // Applies the static check to the current conversation's type and id; false when nothing
        // is set.
        return mCurrent != null ? isCreateSenesGroup(mCurrent.conversationType, mCurrent.conversationId) : false;
    }

    public String getCurrentConversationId() {
        return mCurrent == null ? null : mCurrent.conversationId;
    }

    public int getFlagFrom() {
        return mCurrent == null ? -1 : mCurrent.flagFrom;
    }

    public boolean isCurrentConversation(int conversationType) {
        return mCurrent != null && (mCurrent.conversationType == conversationType);
    }

    /**
     * Removes the anchor for the whole type and always drops the current conversation; the id is
     * used only in the log line.
     */
    public void clear(int conversationType, String converationId) {
        SDKLog.d(TAG, "clear conversationType:" + conversationType + ", conversationId:" + converationId);
        mChatPositionMap.remove(conversationType);
        mCurrent = null;
    }

    public void clearAll() {
        SDKLog.d(TAG, "clearAll");
        mChatPositionMap.clear();
        mCurrent = null;
    }

    /**
     * When the list is already at the bottom, getCurrentChatPosition returns null and that null
     * overwrites any older anchor, so the next restore goes to the last message.
     */
    public void saveChatPosition(IConversationView viewModel, RecyclerView recyclerView) {
        SDKLog.d(TAG, "saveChatPosition");
        if (check(viewModel, recyclerView)) {
            IConversation conversation = viewModel.getConversation();
            int conversationType = conversation.getType();
            ChatPosition chatPosition = getCurrentChatPosition(recyclerView);
            mChatPositionMap.put(conversationType, chatPosition);
            SDKLog.d(TAG, "saveChatPosition chatPosition: " + (chatPosition == null ? "null" : chatPosition.toString()));
        }
    }

    public void restoreChatPosition(IConversationView viewModel, RecyclerView recyclerView) {
        SDKLog.d(TAG, "restoreChatPosition");
        if (check(viewModel, recyclerView)) {
            restoreRecyclerViewPosition(recyclerView, viewModel.getConversation(), viewModel.getMessages());
        }
    }

    /**
     * Posting defers the scroll until after pending layout, so the item count matches the adapter
     * at that moment. The anchor is removed even when the adapter is empty, so a later restore
     * will not jump back up.
     */
    public void scrollToBottom(final int conversationType, final RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null && adapter.getItemCount() > 0) {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                    mChatPositionMap.remove(conversationType);
                }
            });
        }
    }

    /**
     * 如果上次保存下来的position有效，则恢复到该position
     */
    private void restoreRecyclerViewPosition(RecyclerView recyclerView, IConversation conversation, List<IMessageView> data) {
        // With no messages there is nothing to scroll to, and any saved anchor is left in place.
        if (data == null || data.isEmpty()) {
            return;
        }
        ChatPosition chatPosition = mChatPositionMap.get(conversation.getType());
        SDKLog.d(TAG, "restoreRecyclerViewPosition chatPosition: " + (chatPosition == null ? "null" : chatPosition.toString()));
        // Falls back to the last message with offset 0 when there is no anchor or the anchored
        // message is no longer in the list. For example, with 30 messages and an unknown id, it
        // scrolls to index 29.
        if (chatPosition != null) {
            Position position = chatPosition.getPosition(data);
            if (position != null) {
                SDKLog.d(TAG, "restoreRecyclerViewPosition position:" + (position == null ? "null" : position.toString()));
                scrollToPosition(recyclerView, position);
            } else {
                scrollToPosition(recyclerView, data.size() - 1, 0);
            }
        } else {
            scrollToPosition(recyclerView, data.size() - 1, 0);
        }
    }

    private void scrollToPosition(RecyclerView recyclerView, Position position) {
        scrollToPosition(recyclerView, position.position, position.offset);
    }

    /**
     * Does nothing while the list is being dragged or is settling, so a restore during a fling is
     * dropped. A layout manager that is not a LinearLayoutManager is silently ignored.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position, int offset) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
            if (mLayoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * 返回当前可见的第一个item的position信息
     * position：调用LinearLayoutManager的findFirstVisibleItemPosition，得到列表上第一个显示的view对应的position
     * offset:该view的top值
     */
    private ChatPosition getCurrentChatPosition(RecyclerView recyclerView) {
        ChatPosition chatPosition = null;
        // canScrollVertically(1) is false when no content lies below, that is, when the list is at
        // the bottom.
        if (!recyclerView.canScrollVertically(1)) {
            //当前列表已经滑到底部，不需要记录位置
            SDKLog.d(TAG, "canScrollVertically false");
        } else {
            // Assumes a LinearLayoutManager and a ChatAdapter; any other type throws
            // ClassCastException here.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            ChatAdapter adapter = (ChatAdapter) recyclerView.getAdapter();
            IMessageView firstItem = (IMessageView) adapter.getItem(position);
            if (firstItem != null && firstItem.getMessage() != null) {
                String messageId = firstItem.getMessage().getMessageId();
                // A message without an id cannot be found again by getPosition, so no anchor is
                // made for it.
                if (!TextUtils.isEmpty(messageId)) {
                    View firstChild = linearLayoutManager.findViewByPosition(position);
                    // The top is measured relative to the RecyclerView and can be negative. For
                    // example, a top of -40 restores the item 40px above the list edge.
                    int offset = firstChild == null ? 0 : firstChild.getTop();
                    chatPosition = new ChatPosition(messageId, offset);
                }
            }
        }
        return chatPosition;
    }

    private boolean check(IConversationView viewModel, RecyclerView recyclerView) {
        return recyclerView != null && viewModel != null && viewModel.getConversation() != null;
    }

    /**
     * Only conversation type 4 can qualify. The conversation type is converted to a channel type
     * for the lookup, and the channel's createScenes must equal 3.
     */
    public static boolean isCreateSenesGroup(int conversationType, String convId) {
        if (conversationType == 4) {
            ChatChannel channel = ChannelManager.getInstance().getChannel(ConversationType.toChannelType(conversationType), convId);
            if (channel != null && channel.createScenes == 3) {
                return true;
            }
        }
        return false;
    }


    static class ConversationEntry {
        final int conversationType;
        final String conversationId;
        final int flagFrom;

        ConversationEntry(int conversationType, String conversationId, int flagFrom) {
            this.conversationType = conversationType;
            this.conversationId = conversationId;
            this.flagFrom = flagFrom;
        }

        @Override
        public String toString() {
            return "ConversationEntry{" +
                    "conversationType=" + conversationType +
                    ", conversationId='" + conversationId + '\'' +
                    ", flagFrom='" + flagFrom + '\'' +
                    '}';
        }

    }

    /**
     * 位置信息
     */
    static class Position {
        /**
         * Adapter index plus pixel offset, passed straight to scrollToPositionWithOffset.
         */
        final int position;
        final int offset;

        public Position(int position) {
            this.position = position;
            this.offset = 0;
        }

        public Position(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }

        @Override
        public String toString() {
            return "Position{" +
                    "position=" + position +
                    ", offset=" + offset +
                    '}';
        }
    }

    /**
     * 用于保存恢复当前chat聊天列表的位置信息
     */
    static class ChatPosition {
        /**
         * The anchor is a message id rather than an index, so it still finds the same message
         * after new messages shift the indexes.
         */
        final String messageId;
        final int offset;//该view的top值

        public ChatPosition(String messageId, int offset) {
            this.messageId = messageId;
            this.offset = offset;
        }

        protected boolean isValid() {
            return !TextUtils.isEmpty(messageId);
        }

        /**
         * Scans from the start, skips null entries and takes the first match. For example, if the
         * id sits at index 12, it returns Position(12, offset). It returns null when the id is
         * empty or not found.
         */
        public Position getPosition(List<IMessageView> data) {
            Position position = null;
            if (isValid()) {
                for (int i = 0; i < data.size(); i++) {
                    IMessageView messageView = data.get(i);
                    if (messageView == null)
                        continue;
                    if (isEquals(messageView.getMessage())) {
                        position = new Position(i, offset);
                        break;
                    }
                }
            }
            return position;
        }

        /**
         * An empty anchor id matches a message with an empty id, but getPosition calls this only
         * when the anchor id is non-empty.
         */
        protected boolean isEquals(IMessage message) {
            boolean isEquals = false;
            if (message != null) {
                if (TextUtils.isEmpty(messageId)) {
                    isEquals = TextUtils.isEmpty(message.getMessageId());
                } else {
                    isEquals = messageId.equals(message.getMessageId());
                }
            }
            return isEquals;
        }

        @Override
        public String toString() {
            return "ChatPosition{" +
                    "messageId='" + messageId + '\'' +
                    ", offset=" + offset +
                    '}';
        }
    }

    private static class Instance {
        public static ChatListUIManager instance = new ChatListUIManager();
    }
}
