/*
 * Fans out chat message events (send, scrolling text, receive, load more and delete) to every
 * registered MessageListener. The static notify methods are the gated entry points: they return at
 * once when ChatUIManager.enableChatUI() is false, and otherwise forward to the singleton's
 * instance methods. Those instance methods loop over the listeners under this object's monitor
 * without any such check. Registration and removal take the same lock, so they wait while a
 * notification is in progress.
 */
package com.dalrolio.chatservice.chatui.listener;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageWrapper {

    private static final String TAG = "MessageWrapper";
    private final List<MessageListener> mListeners;

    private MessageWrapper() {
        mListeners = new ArrayList<>();
    }

    private static class Instance {
        public static final MessageWrapper instance = new MessageWrapper();
    }

    public static MessageWrapper getInstance() {
        return Instance.instance;
    }

    /**
     * Listeners are called in registration order while the lock is held. A callback that registers
     * or removes a listener on the same thread alters the list mid-loop and makes the iterator
     * throw.
     */
    public void onMessageSend(ChatChannel channel, MsgItem msgItem) {
        SDKLog.d(TAG, "onMessageSend");
        synchronized (this) {
            for (MessageListener listener : mListeners) {
                if (listener != null) {
                    listener.onMessageSend(channel, msgItem);
                }
            }
        }
    }


    public void onScrollText(MsgItem msgItem) {
        SDKLog.d(TAG, "onScrollText");
        synchronized (this) {
            for (MessageListener listener : mListeners) {
                if (listener != null) {
                    listener.onScrollText(msgItem);
                }
            }
        }
    }

    public void onReceive(ChatChannel channel) {
        SDKLog.d(TAG, "onReceive");
        synchronized (this) {
            for (MessageListener listener : mListeners) {
                if (listener != null) {
                    listener.onReceive(channel);
                }
            }
        }
    }

    public void onLoadMore(ChatChannel channel) {
        SDKLog.d(TAG, "onLoadMore");
        synchronized (this) {
            for (MessageListener listener : mListeners) {
                if (listener != null) {
                    listener.onLoadMore(channel);
                }
            }
        }
    }

    /**
     * Unlike the other events, this one passes only the channel id and type, not a ChatChannel.
     */
    public void onMessageDelete(String channelID, int channelType) {
        SDKLog.d(TAG, "onMessageDelete channelId:" + channelID + ", channelType:" + channelType);
        synchronized (this) {
            for (MessageListener listener : mListeners) {
                if (listener != null) {
                    listener.onMessageDelete(channelID, channelType);
                }
            }
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice per event.
     */
    public void registerMessageListener(MessageListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this) {
            mListeners.add(listener);
        }

    }

    /**
     * Compares by identity and removes all occurrences.
     */
    public void removeMessageListener(MessageListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this) {
            Iterator<MessageListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                MessageListener item = iterator.next();
                if (item == listener) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * The caller's channel and item reach listeners unchanged, even when null, because nothing
     * here checks them.
     */
    public static void notifyMessageSend(ChatChannel channel, MsgItem msgItem) {
        if (!ChatUIManager.enableChatUI()) {
            return;
        }
        MessageWrapper.getInstance().onMessageSend(channel, msgItem);
    }

    public static void notifyScrollText(MsgItem msgItem) {
        if (!ChatUIManager.enableChatUI()) {
            return;
        }
        MessageWrapper.getInstance().onScrollText(msgItem);
    }


    /**
     * Each positive count sends its own onLoadMore for its channel, and a zero or negative count
     * sends nothing. For example, counts of 5, 0 and 2 produce two callbacks: one for channel,
     * then one for the alliance system channel from ChannelManager.
     */
    public static void notifyLoadMore(ChatChannel channel, int loadCount, int loadSysCountryCount
            , int loadSysAllianceCount) {
        if (!ChatUIManager.enableChatUI()) {
            return;
        }
        if (loadCount > 0) {
            MessageWrapper.getInstance().onLoadMore(channel);
        }

        if (loadSysCountryCount > 0) {
            MessageWrapper.getInstance().onLoadMore(ChannelManager.getInstance().getCountrySysChannel());
        }

        if (loadSysAllianceCount > 0) {
            MessageWrapper.getInstance().onLoadMore(ChannelManager.getInstance().getAllianceSysChannel());
        }
    }
}
