/*
 * Hosts a floating chat panel for one conversation, chosen by the id and type in the arguments,
 * with a message list above an input view. Once the fragment counts as shown, it enters the
 * conversation through ConversationManager and queries it on a background thread. The result
 * arrives on the main thread in updateConversation, which swaps the adapter data and restores the
 * saved scroll anchor. A chat subject subscribed in onCreate re-queries only the messages whenever
 * the matching conversation changes. Sends from the input view go to the current conversation and
 * then scroll to the bottom, and every subscription shares one CompositeDisposable that onDestroy
 * disposes.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.PresetStatementManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.adapter.ChatFloatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.utils.ScaleUtil;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.FloatInputView;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its root view's attach state so that a view entering a window again re-runs the show
 * or hide check.
 */
public class ChatFloatFragment extends Fragment implements View.OnAttachStateChangeListener {
    private static final String TAG = "ChatFloatFragment";
    /**
     * Key for the conversation id, read from the arguments or from the saved state.
     */
    public static final String ID = "conversation_id";
    /**
     * Key for the conversation type, read the same way as the id.
     */
    public static final String TYPE = "conversation_type";

    private RecyclerView mRecyclerView;
    private ChatFloatAdapter mAdapter;

    private String mConversationId;
    /**
     * Stays -1 until onFragmentCreate runs; when the argument is missing it becomes 0 instead.
     */
    private int mConversationType = -1;

    /**
     * Last conversation delivered by a query. It stays null until the first query succeeds, and
     * every send, mark-read and draft call skips the conversation while it is null.
     */
    private IConversationView mConversation;
    private ChatListStateHelper mHelper;
    private FloatInputView mInputView;
    private LinearLayoutManager mManager;

    /**
     * Set once the view is made, as BaseFragment does; isFragmentShow needs it together with the
     * user-visible hint and isVisible.
     */
    private boolean mCreateView = false;
    /**
     * Latch that makes onFragmentShow query only on a hidden-to-shown change; onFragmentHide
     * clears it.
     */
    private boolean mFragmentShow = false;

    /**
     * Collects the chat subject subscription and every query subscription so that onDestroy can
     * cancel them together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id and type are read before onInitData because the chat subject callback and the
        // queries depend on them.
        onFragmentCreate(savedInstanceState);
        onInitData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCreateView = true;
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_cahtui_fragment_chat_float, container, false);
        // A click listener makes the panel background clickable, so taps on it are consumed and
        // only logged instead of reaching views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLog.d(TAG, "onClick");
            }
        });

        initRecyclerView(view);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        // After dispose, pending queries no longer call back, so updateConversation cannot touch
        // the views of a destroyed fragment; RxJava also disposes anything added to the set later.
        mDisposable.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SDKLog.d(TAG, "onViewCreated");

        // Lets onViewAttachedToWindow re-evaluate visibility each time the root view enters a
        // window.
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        SDKLog.d(TAG, "onViewAttachedToWindow");
        // The shown state wins. Otherwise a fragment that is visible but fails the show test is
        // treated as hidden, and one that is not visible is left as it is.
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        SDKLog.d(TAG, "onViewDetachedFromWindow");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same decision as on attach, re-run whenever the user-visible hint changes.
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }

        // Losing the user-visible hint also closes the soft keyboard.
        if (!isVisibleToUser) {
            hideExpandView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Maps directly onto the latch. Hiding also closes the keyboard, and showing triggers a
        // query if the latch was clear.
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }

        if (hidden) {
            hideExpandView();
        }
    }

    protected void onFragmentCreate(Bundle savedInstanceState) {
        // A fresh fragment reads its arguments, with the type defaulting to 0; a recreated one
        // reads the same keys from the saved state instead.
        if (savedInstanceState == null) {
            mConversationId = getArguments().getString(ID);
            mConversationType = getArguments().getInt(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
    }

    protected boolean isFragmentShow() {
        // True only when mCreateView, the user-visible hint and Fragment.isVisible all hold.
        // isVisible needs the fragment added, not hidden, and its view attached.
        return mCreateView && getUserVisibleHint() && isVisible();
    }

    protected void onFragmentShow() {
        SDKLog.d(TAG, "onFragmentShow " + this);
        // Repeated show calls query only once until a hide clears the latch.
        if (!mFragmentShow) {
            mFragmentShow = true;
            onQueryData();
        }
    }

    protected boolean isFragmentHide() {
        return !isFragmentShow();
    }

    protected void onFragmentHide() {
        SDKLog.d(TAG, "onFragmentHide " + this);
        // Hiding only clears the latch and leaves running queries and the list untouched.
        if (mFragmentShow) {
            mFragmentShow = false;
        }
    }

    private void scrollToBottom() {
        // Posted so it runs after the pending layout pass has applied new adapter data. With 30
        // items it scrolls to index 29; with none it does nothing.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getItemCount() > 0) {
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }
        });
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ecg_chatui_chat_list);
        // Tells RecyclerView that adapter changes never change the list's own size.
        mRecyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mManager);

        mAdapter = new ChatFloatAdapter(getActivity());
        // The helper keeps a single saved ChatPosition that is reused across conversation swaps.
        mHelper = new ChatListStateHelper();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Read once here and used as the threshold that tells a keyboard change from a smaller
        // layout shift.
        final int statusBarHeight = ScaleUtil.getStatusBarHeight(getActivity());

        // when software keyboard is showing reset scroll state
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // A positive diff means the list's bottom edge moved up. With a 63-pixel status
                // bar, a keyboard that moves the bottom from 1800 to 1000 gives 800 and jumps to
                // the last message. A change of exactly 63 scrolls the content by 63, and any
                // other change, including growth, only records the position.
                final int diff = oldBottom - bottom;
                if (diff > statusBarHeight) {
                    scrollToBottom();
                } else if (diff == statusBarHeight) {
                    mRecyclerView.scrollBy(0, diff);
                }
                // Every layout change refreshes the saved anchor, so a later conversation swap
                // restores where the user last was.
                mHelper.saveChatPosition(mConversation, mRecyclerView);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void onQueryData() {
        SDKLog.d(TAG, "onQueryData");
        // Enters the conversation before querying it; the false flag lets the result also reset
        // the input view.
        ConversationManager.getInstance().enterConversation(mConversationId, mConversationType);
        queryData(false);
    }

    public void hideExpandView() {
        SDKLog.d(TAG, "hideExpandView " + this);
        // The input view is null before onCreateView, so the keyboard is left alone then.
        if (null != mInputView) {
            mInputView.hideSoftKeyBoard();
        }
    }

    protected void initView(View view) {
        initInputView(view);
    }

    protected void onInitData() {
        SDKLog.d(TAG, "onInitData");
        // Each emission carries a conversation id. Only matching ids trigger a messages-only
        // reload, so the text and draft in the input are left as they are.
        mDisposable.add(ConversationManager.getInstance().getChatSubject().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String conversationId) throws Exception {
                        SDKLog.d(TAG, "accept chat conversationId:" + conversationId);
                        if (isCurrentConversation(conversationId)) {
                            queryData(true);
                        }
                    }
                }));

        // 初始化预设语句
        PresetStatementManager.getPresetStatement();
        // Preset statements load once per fragment creation. The result goes to the input view if
        // it exists and is otherwise dropped.
        Single<List<PresetStatement>> singlePreStat =
                ConversationManager.getInstance().queryPresetStatementList()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        singlePreStat.subscribe(new SingleObserver<List<PresetStatement>>() {
            @Override
            public void onSubscribe(Disposable d) {
                SDKLog.d(TAG, "queryPresetStatementList onSubscribe");
                // Adding the disposable lets onDestroy cancel a preset query that is still
                // running.
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(List<PresetStatement> presetStatementList) {
                SDKLog.d(TAG, "queryPresetStatementList" + presetStatementList.size());
                updatePresetStatementList(presetStatementList);
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(TAG, "queryPresetStatementList onError err:", e);
            }
        });
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume " + this);
        super.onResume();
        // A fragment that is visible but fails isFragmentShow is still shown here, unlike in the
        // other visibility hooks, so resuming a visible panel triggers one query.
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentShow();
        } else {
            onFragmentHide();
        }

        // Reapplies send permission, hint and draft text to the input from the cached
        // conversation.
        if (mConversation != null) {
            updateInputView(mConversation);
        }
    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause " + this);
        super.onPause();
        // Clears the latch first so the next resume queries again, then marks the conversation
        // read and saves the input text as its draft.
        onFragmentHide();
        markAsRead();
        saveDraft();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private boolean isCurrentConversation(String conversationId) {
        // An empty incoming id never matches, and an empty own id accepts any id. Otherwise the
        // match is exact, so "a" against own id "a" reloads and "b" does not.
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        if (TextUtils.isEmpty(mConversationId)) {
            return true;
        } else {
            return mConversationId.equals(conversationId);
        }
    }

    private void checkConversation() {
        if (TextUtils.isEmpty(mConversationId)) {

        }
    }

    private void markAsRead() {
        if (mConversation != null) {
            mConversation.markAsRead();
        }
    }

    private void saveDraft() {
        if (mConversation != null) {
            // The draft is the raw input text; an empty list is passed where at-mention entries
            // would go.
            String draft = mInputView.getText();
            mConversation.saveDraft(draft, new ArrayList<>());
        }
    }

    private void initInputView(View view) {
        mInputView = (FloatInputView) view.findViewById(R.id.ect_chatui_chat_inputview);

        // Bridges input view actions to this fragment's send methods; the red package action does
        // nothing here.
        mInputView.setListener(new FloatInputView.Listener() {
            @Override
            public void sendEmoj(Emoji emoji) {
                sendEmoji(emoji);
            }

            @Override
            public void sendRedPackage() {
            }

            @Override
            public boolean sendMessage(String message, boolean isHorn) {
                // 消息长度限制
                int channelType = ConversationType.toChannelType(mConversationType);
                // The length limit depends on the channel, so the conversation type is converted
                // to a channel type and passed as a string. Over the limit a tip is shown, false
                // is returned and nothing is sent.
                if (MessageLimitHelper.isLimit(message, String.valueOf(channelType))) {
                    MessageLimitHelper.showLimitTip(getActivity());
                    return false;
                }

                // The horn flag picks the horn path, which is gated by HornMessageHelper;
                // otherwise the message is sent normally.
                if (isHorn) {
                    sendHornMessage(message);
                } else {
                    ChatFloatFragment.this.sendMessage(message);
                }
                return true;
            }

            @Override
            public boolean sendAtMessage(String message, InputAtTextView.EntryList entryList, boolean isHorn) {
                // 消息长度限制
                int channelType = ConversationType.toChannelType(mConversationType);
                if (MessageLimitHelper.isLimit(message, String.valueOf(channelType))) {
                    MessageLimitHelper.showLimitTip(getActivity());
                    return false;
                }

                // At-mention entries from the input are turned into InputAtContent items before
                // either send path uses them.
                List<InputAtContent> contents = ChatUIHelper.getAtList(entryList);
                if (isHorn) {
                    sendHornMessage(message, contents);
                } else {
                    ChatFloatFragment.this.sendMessage(message, contents);
                }
                return true;
            }

            @Override
            public void sendVoiceMessage(String voicePath, int voiceDuration) {
                ChatFloatFragment.this.sendVoiceMessage(voicePath, voiceDuration);
            }

            @Override
            public void sendPresetStatement(PresetStatement presetStatement) {
                ChatFloatFragment.this.sendPresetStatement(presetStatement);
            }
        });
    }

    private void updateConversation(IConversationView conversation, boolean onlyMessage) {
        SDKLog.d(TAG, "updateConversation:" + conversation);
        // Acts only when the query returns a different instance. The anchor is saved against the
        // old conversation before the swap. On the first load the old one is null, so nothing is
        // saved, and restore falls back to the last message unless an anchor is already stored.
        if (conversation != mConversation) {
            mHelper.saveChatPosition(mConversation, mRecyclerView);
            mConversation = conversation;
            updateRecyclerView(conversation);
            mHelper.restoreChatPosition(mConversation, mRecyclerView);

            // A messages-only refresh skips the input so text the user is typing is kept.
            if (!onlyMessage) {
                updateInputView(conversation);
            }
        }
    }

    private void updatePresetStatementList(List<PresetStatement> presetStatementList) {
        if (null != mInputView) {
            // Preset statements may arrive before the input view exists; in that case they are
            // ignored.
            mInputView.setPresetStatementList(presetStatementList);
        }
    }

    private void updateRecyclerView(IConversationView conversation) {
        // The message list is handed to the adapter as returned, even when the log reports a size
        // of 0.
        List<IMessageView> data = conversation.getMessages();
        SDKLog.d(TAG, "size:" + (data == null ? 0 : data.size()) + ", hasMoreData" + (conversation != null ? conversation.hasMoreData() : false));

        mAdapter.setNewData(data);
    }

    private void updateInputView(IConversationView conversation) {
        // Input enablement follows the conversation's send permission, and the hint is a localized
        // string looked up by key.
        mInputView.setInputEnable(conversation.isSendEnable());
        mInputView.setInputHint(LanguageManager.getLangByKey("682089"));

        // The draft is shown only when the conversation has one and it is non-null; every other
        // case clears the field.
        if (conversation.hasDraft()) {
            if (conversation.getDraft() != null) {
                mInputView.setInputText(conversation.getDraft());
            } else {
                mInputView.setInputText("");
            }
        } else {
            mInputView.setInputText("");
        }
    }

    private void queryData(final boolean onlyMessage) {
        SDKLog.d(TAG, "queryData");
        // The query runs on the io scheduler and its result is observed on the main thread,
        // because updateConversation touches views.
        Single<IConversationView> single = ConversationManager.getInstance()
                .querySingleConversation(mConversationId, mConversationType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        single.subscribe(new SingleObserver<IConversationView>() {
            private Disposable mQuery;

            @Override
            public void onSubscribe(Disposable d) {
                SDKLog.d(TAG, "queryData onSubscribe");
                // Registering the disposable lets onDestroy stop a result from arriving after the
                // fragment is gone.
                mQuery = d;
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IConversationView conversation) {
                SDKLog.d(TAG, "queryData onSuccess");
                mDisposable.delete(mQuery);
                updateConversation(conversation, onlyMessage);
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, and the list keeps its previous content.
                mDisposable.delete(mQuery);
                SDKLog.e(TAG, "queryData onError err:", e);
            }
        });
    }

    public boolean isSoftKeyBoardShow() {
        // Reports false while the input view does not exist yet.
        return mInputView != null ? mInputView.isSoftKeyBoardShow() : false;
    }

    public void sendMessage(final String message) {
        // Empty text is ignored entirely. Non-empty text with no conversation loaded still runs
        // onSendAction, which scrolls and may mark read without anything being sent.
        if (!TextUtils.isEmpty(message)) {
            if (mConversation != null) {
                mConversation.sendMessage(message);
            }
            onSendAction();
        }
    }

    public void sendMessage(final String message, final List atUserList) {
        if (!TextUtils.isEmpty(message)) {
            if (mConversation != null) {
                mConversation.sendMessage(message, atUserList);
            }
            onSendAction();
        }
    }

    public void sendHornMessage(final String message) {
        if (!TextUtils.isEmpty(message)) {
            // checkHorn decides through its listener whether the horn send goes ahead and passes
            // its useCorn flag along. The send happens only when result is true and a conversation
            // is loaded, but onSendAction runs right away rather than waiting for that decision.
            HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
                @Override
                public void onResult(boolean result, boolean useCorn) {
                    if (result && mConversation != null) {
                        mConversation.sendHornMessage(message, useCorn);
                    }
                }
            });

            onSendAction();
        }
    }

    public void sendHornMessage(final String message, final List atUserList) {
        if (!TextUtils.isEmpty(message)) {
            // Same flow as the plain horn send, with the at-mention list passed through to the
            // conversation.
            HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
                @Override
                public void onResult(boolean result, boolean useCorn) {
                    if (result && mConversation != null) {
                        mConversation.sendHornMessage(message, atUserList, useCorn);
                    }
                }
            });
            onSendAction();
        }
    }

    public void sendEmoji(Emoji emoji) {
        // A null emoji is ignored; otherwise the flow is the same as for a text message.
        if (emoji != null) {
            if (mConversation != null) {
                mConversation.sendEmoji(emoji);
            }
            onSendAction();
        }

    }

    public void sendVoiceMessage(String voicePath, int voiceDuration) {
        // An empty voice path is ignored. The duration is passed through unchanged with the path.
        if (!TextUtils.isEmpty(voicePath)) {
            if (mConversation != null) {
                mConversation.sendVoice(voicePath, voiceDuration);
            }
            onSendAction();
        }
    }

    public void sendPresetStatement(PresetStatement presetStatement) {
        // A null preset statement is ignored; otherwise it is sent like any other message.
        if (presetStatement != null) {
            if (mConversation != null) {
                mConversation.sendPresetStatement(presetStatement);
            }
            onSendAction();
        }
    }

    private void onSendAction() {
        // Every send path that passes its input check scrolls to the bottom. Marking the
        // conversation read happens only when the ecg_chat_unread_click switch is enabled.
        scrollToBottom();
        if (SwitchManager.isEnable("ecg_chat_unread_click")) {
            markAsRead();
        }
    }

    /**
     * 聊天列表定位信息
     */
    static class Position {
        /**
         * Adapter index and the pixel offset of the item's top from the list top, as passed to
         * scrollToPositionWithOffset; the one-argument constructor sets the offset to 0.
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
            return "Position{" + "position=" + position + ", offset=" + offset + '}';
        }
    }

    /**
     * 消息位置
     */
    static class ChatPosition {
        /**
         * Anchors the scroll spot to a message id rather than an index, so it still finds the
         * message after new messages shift the indices.
         */
        final String messageId;
        final int offset;

        public ChatPosition(String messageId, int offset) {
            this.messageId = messageId;
            this.offset = offset;
        }

        protected boolean isValid() {
            // Valid only with a non-empty message id; getPosition returns null otherwise.
            return !TextUtils.isEmpty(messageId);
        }

        /**
         * Linear search that returns the first index whose message id matches, paired with the
         * stored offset. For example, the id found at index 15 with offset -40 gives Position(15,
         * -40); null when invalid or when no message matches.
         */
        public Position getPosition(List<IMessageView> data) {
            if (!isValid()) {
                return null;
            }

            for (int i = 0; i < data.size(); i++) {
                IMessageView messageView = data.get(i);
                if (messageView != null && isEquals(messageView.getMessage())) {
                    return new Position(i, offset);
                }
            }

            return null;
        }

        protected boolean isEquals(IMessage message) {
            if (message == null) {
                return false;
            } else {
                // Null messages never match, and an empty stored id matches only messages whose id
                // is also empty.
                return TextUtils.isEmpty(messageId) ? TextUtils.isEmpty(message.getMessageId()) : messageId.equals(message.getMessageId());
            }
        }

        @Override
        public String toString() {
            return "ChatPosition{" + "messageId='" + messageId + '\'' + ", offset=" + offset + '}';
        }
    }

    /**
     * 消息列表定位
     */
    class ChatListStateHelper {

        /**
         * A single saved anchor shared by every conversation the fragment shows; null means the
         * list should stick to the bottom.
         */
        ChatPosition mChatPosition;

        public void saveChatPosition(IConversationView conversationView, final RecyclerView recyclerView) {
            SDKLog.d(TAG, "saveChatPosition");
            // Skips saving unless the list, the conversation view and its conversation are all
            // present, so a previous anchor survives.
            if (!check(conversationView, recyclerView)) {
                return;
            }
            // May overwrite the anchor with null, which happens when the list is at the bottom.
            mChatPosition = getCurrentChatPosition(recyclerView);
            SDKLog.d(TAG, "saveChatPosition chatPosition: " + (mChatPosition == null ? "null" : mChatPosition.toString()));
        }

        private boolean check(IConversationView conversationView, RecyclerView recyclerView) {
            return recyclerView != null && conversationView != null
                    && conversationView.getConversation() != null;
        }

        public void restoreChatPosition(IConversationView conversationView, RecyclerView recyclerView) {
            SDKLog.d(TAG, "restoreChatPosition");
            if (!check(conversationView, recyclerView)) {
                return;
            }

            // Restores against the new conversation's messages, using the anchor saved from the
            // previous layout.
            restoreRecyclerViewPosition(recyclerView, conversationView.getConversation(), conversationView.getMessages());
        }

        public void scrollToBottom(int conversationType, final RecyclerView recyclerView) {
            if (recyclerView != null) {
                // Posted so it runs after layout. It also clears the saved anchor so that the next
                // restore goes to the last message.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null && adapter.getItemCount() > 0) {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                        mChatPosition = null;
                    }
                });
            }
        }

        private void restoreRecyclerViewPosition(final RecyclerView recyclerView, IConversation conversation, List<IMessageView> data) {
            // Empty or null data leaves the scroll state and the saved anchor unchanged.
            if (data == null || data.isEmpty()) {
                return;
            }

            ChatPosition chatPosition = mChatPosition;
            SDKLog.d(TAG, "restoreRecyclerViewPosition chatPosition: " + (chatPosition == null ? "null" : chatPosition.toString()));

            // Falls back to the last item when there is no anchor or the anchored message is no
            // longer in the list.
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

        private void scrollToPosition(RecyclerView recyclerView, int position, int offset) {
            // Applies only while the list is idle, so a scroll or fling in progress is not
            // interrupted; in that case the restore is simply skipped.
            int curState = recyclerView.getScrollState();
            if (curState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset);
                }
            }
        }

        private ChatPosition getCurrentChatPosition(RecyclerView recyclerView) {
            // A list that cannot scroll further down is at the bottom, so null is returned and the
            // next restore goes to the last message.
            if (!recyclerView.canScrollVertically(1)) {
                SDKLog.d(TAG, "canScrollVertically false");
                return null;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Anchors on the first visible item, the one at the top of the viewport.
            int lastItemPosition = layoutManager.findFirstVisibleItemPosition();

            ChatFloatAdapter adapter = (ChatFloatAdapter) recyclerView.getAdapter();
            // Assumes the list's adapter is a ChatFloatAdapter whose items are IMessageView
            // objects.
            IMessageView messageView = (IMessageView) adapter.getItem(lastItemPosition);

            if (messageView == null || messageView.getMessage() == null) {
                return null;
            }

            String messageId = messageView.getMessage().getMessageId();

            // A message without an id cannot be found again by getPosition, so no anchor is saved
            // for it.
            if (TextUtils.isEmpty(messageId)) {
                return null;
            } else {
                // The offset is the item view's top in pixels relative to the list, often negative
                // when the item is partly scrolled off, and 0 if the view is not found. A top of
                // -40 is restored with the message 40 pixels above the top edge.
                View lastItemView = layoutManager.findViewByPosition(lastItemPosition);
                int top = lastItemView == null ? 0 : lastItemView.getTop();

                return new ChatPosition(messageId, top);
            }
        }
    }
}
