/*
 * Process-wide front end for single-message and batch translation that always hands results to
 * callers on the Android main thread. Single-message requests first check a result cache. Requests
 * that miss go into a pending table, which merges concurrent requests for the same entry into one
 * call to the Translate backend. ListenerWrapper then fills the cache and delivers the outcome to
 * every waiting listener. Batch requests skip both tables and go straight to MultiTranslate, and
 * MultiListenerWrapper moves their callbacks to the main thread and announces each success on
 * mTranslateSubject.
 */
package com.dalrolio.chatservice.translate;

import android.os.Handler;
import android.os.Looper;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.util.TranslateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class TranslateManager {
    private static final String TAG = "TranslateManager";
    private static final String URL = "https://translate.example/api/v2";
    private static final String TRANSLATE_MULTI_URL = "https://chat-cdn.example/translate/google_cok";

    /**
     * Guards every read and write of mPending, a plain HashMap used from caller threads and
     * network callback threads alike.
     */
    private Object mPendingLock = new Object();
    // 禁用翻译的语言
    private String mDisableLang = "";
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread
     * whichever thread finished the request.
     */
    private Handler mHandler;
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile TranslateManager sInstance;
    private Translate mTranslate;
    private MultiTranslate mMultiTranslate;
    /**
     * Only successful results are stored and nothing is evicted; errors are never cached, so a
     * failed entry goes to the backend again on its next request.
     */
    private ConcurrentHashMap<TranslateEntry, TranslateResult> mCache;
    /**
     * Maps each entry with a request in flight to all listeners waiting on it.
     */
    private HashMap<TranslateEntry, List<Translate.Listener>> mPending;
    private Subject<String> mTranslateSubject;

    public static TranslateManager getInstance() {
        if (sInstance == null) {
            synchronized (TranslateManager.class) {
                if (sInstance == null) {
                    sInstance = new TranslateManager();
                }
            }
        }
        return sInstance;
    }

    private TranslateManager() {
        mHandler = new Handler(Looper.getMainLooper());
        mTranslate = Translate.Factory.create(URL);
        mMultiTranslate = MultiTranslate.Factory.create(TRANSLATE_MULTI_URL);
        mCache = new ConcurrentHashMap<>();
        mPending = new HashMap<>();
        mTranslateSubject = PublishSubject.<String>create();
    }

    public String getDisableLang() {
        return mDisableLang;
    }

    public void setDisableLang(String lang) {
        mDisableLang = lang;
    }

    public Subject getTranslateSubject() {
        return mTranslateSubject;
    }

    public TranslateResult getTranslate(String message, String dstLang) {
        return getTranslate(message, "", dstLang);
    }

    /**
     * Returns the cached result, or null if this entry has not completed successfully yet; it
     * never starts a request.
     */
    public TranslateResult getTranslate(String message, String srcLang, String dstLang) {
        TranslateEntry entry = new TranslateEntry(message, srcLang, dstLang);
        return mCache.get(entry);
    }

    /**
     * Batch requests are neither cached nor merged, so every call reaches the backend.
     */
    public void translate(MultiTranslateEntry entry, MultiTranslate.Listener listener) {
        mMultiTranslate.translate(entry, new MultiListenerWrapper(listener));
    }

    public void translate(String message, String dstLang, Translate.Listener listener) {
        translate(message, "", dstLang, listener);
    }

    public void translate(String message, String srcLang, String dstLang, Translate.Listener listener) {
        SDKLog.d(TAG, "translate cache size:" + mCache.size());
        final TranslateEntry entry = new TranslateEntry(message, srcLang, dstLang);
        // A cache hit is still posted rather than called directly, so the listener runs later on
        // the UI thread, the same as for a network result.
        if (mCache.containsKey(entry)) {
            final TranslateResult result = mCache.get(entry);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTranslateComplete(entry, result);
                    }
                }
            });

        } else {
            translate(entry, listener);
        }
    }

    /**
     * Skips the cache check, so a direct call always joins or starts a network request. Example:
     * two calls for one entry before the first finishes give one backend call, and both listeners
     * get that single result.
     */
    public void translate(TranslateEntry entry, Translate.Listener listener) {
        SDKLog.d(TAG, "translate pending size:" + mPending.size());
        boolean hasEntry = false;
        List<Translate.Listener> listeners;
        synchronized (mPendingLock) {
            if (mPending.containsKey(entry)) {
                hasEntry = true;
                listeners = mPending.get(entry);
            } else {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            mPending.put(entry, listeners);
        }

        // Only the call that created the pending list starts the request; the wrapper finds its
        // listeners later by entry.
        if (!hasEntry) {
            mTranslate.translate(entry, new ListenerWrapper());
        }
    }

    private class ListenerWrapper implements Translate.Listener {

        ListenerWrapper() {
        }

        @Override
        public void onTranslateComplete(final TranslateEntry entry, final TranslateResult result) {
            // Caching before removing the pending list means a concurrent translate call sees
            // either the cached result or the still-pending list, so it never starts a second
            // request.
            mCache.put(entry, result);
            final List<Translate.Listener> listeners;
            synchronized (mPendingLock) {
                listeners = mPending.remove(entry);
            }

            if (listeners != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Translate.Listener listener : listeners) {
                            listener.onTranslateComplete(entry, result);
                        }
                    }
                });

            }
        }

        @Override
        public void onTranslateError(final TranslateEntry entry) {
            // The failed entry is not cached, so the next request retries it; every listener that
            // was waiting gets the error.
            final List<Translate.Listener> listeners;
            synchronized (mPendingLock) {
                listeners = mPending.remove(entry);
            }

            if (listeners != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Translate.Listener listener : listeners) {
                            listener.onTranslateError(entry);
                        }
                    }
                });

            }
        }
    }

    private class MultiListenerWrapper implements MultiTranslate.Listener {
        private final MultiTranslate.Listener listener;

        MultiListenerWrapper(MultiTranslate.Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onTranslateComplete(final MultiTranslateEntry entry, final MultiTranslateResult result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTranslateComplete(entry, result);
                    }
                }
            });
            // Emitted only on success, on the thread that reported completion rather than through
            // mHandler, and with the same string for every batch.
            mTranslateSubject.onNext("multiTranslate");
        }

        @Override
        public void onTranslateError(final MultiTranslateEntry entry) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTranslateError(entry);
                    }
                }
            });
        }
    }

    /** Translates a message in the background; its translation is kept on the message. */
    public void enterTranlateQueue(MsgItem item) {
        TranslateHelper.translate(item, null);
    }

    /** Translates a message and hands the translation (null when none came) to the listener. */
    public void loadTranslation(final MsgItem item, final TranslateListener listener) {
        TranslateHelper.translate(item, new Translate.Listener() {
            @Override
            public void onTranslateComplete(TranslateEntry entry, TranslateResult result) {
                listener.onTranslateFinish(item.translateMsg);
            }

            @Override
            public void onTranslateError(TranslateEntry entry) {
                listener.onTranslateFinish(null);
            }
        });
    }
}
