/*
 * Fans out red-package events to every registered RedPackageListener: received info, status
 * changes and requests to show the detail view. Unlike the other wrappers, it has no enableChatUI
 * gate and no logging. Each call loops over the listeners under this object's monitor, the same
 * lock that registration and removal take.
 */
package com.dalrolio.chatservice.chatui.listener;

import android.app.Activity;

import com.dalrolio.chatservice.model.MsgItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RedPackageWrapper {

    private final List<RedPackageListener> mListeners;

    private RedPackageWrapper() {
        mListeners = new ArrayList<>();
    }

    private static class Instance {
        public static final RedPackageWrapper instance = new RedPackageWrapper();
    }

    public static RedPackageWrapper getInstance() {
        return RedPackageWrapper.Instance.instance;
    }

    /**
     * The json string is passed through without being parsed.
     */
    public void onReceiveRedPackageInfo(int redPacketType, String json) {
        synchronized (this) {
            for (RedPackageListener listener : mListeners) {
                if (listener != null) {
                    listener.onReceiveRedPackageInfo(redPacketType, json);
                }
            }
        }
    }

    public void onReceiveRedPackageStatus(String id, int status) {
        synchronized (this) {
            for (RedPackageListener listener : mListeners) {
                if (listener != null) {
                    listener.onReceiveRedPackageStatus(id, status);
                }
            }
        }
    }


    /**
     * Every registered listener gets this request, so with two listeners registered the detail is
     * handed to both.
     */
    public void showRedPackageDetail(Activity activity, MsgItem item, String action) {
        synchronized (this) {
            for (RedPackageListener listener : mListeners) {
                if (listener != null) {
                    listener.showRedPackageDetail(activity, item, action);
                }
            }
        }
    }


    /**
     * Null is ignored and duplicates are kept, so a listener added twice is called twice.
     */
    public void registerListener(RedPackageListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this) {
            mListeners.add(listener);
        }
    }

    /**
     * Compares by identity and removes every occurrence.
     */
    public void removeListener(RedPackageListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this) {
            Iterator<RedPackageListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                RedPackageListener item = iterator.next();
                if (item == listener) {
                    iterator.remove();
                }
            }
        }
    }

}
