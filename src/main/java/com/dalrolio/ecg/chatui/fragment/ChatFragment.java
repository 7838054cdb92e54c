/*
 * One chat inside a tab of the chat list screen: the country (1) or battle (8) chat of the country
 * tab, the alliance (2) or world championship team (10) chat of the alliance tab. Like ChatActivity
 * it lists the conversation's messages, loads older ones on pull, and sends what is typed in its
 * input bar (a horn message after the game's horn check, a red package on its own screen). It
 * queries the conversation as soon as it is made and again whenever the chat service reports a
 * change to it, so its tab's unread tip stays right while another tab is shown; being shown marks
 * it read. Requests for the host screen (tab tip, group members chosen) go through the
 * parent ChatTabFragment.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.activity.RedPackageInfoActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;
import com.dalrolio.ecg.chatui.widget.InputView;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class ChatFragment extends BaseFragment {
    private static final String TAG = "ChatFragment";
    private static final String TYPE = "conversation_type";

    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private int mConversationType;
    private IConversationView mConversation;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private ChatAdapter mAdapter;
    private InputView mInputView;

    public static ChatFragment newInstance(int conversationType) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, conversationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        mConversationType = getArguments() == null ? 1 : getArguments().getInt(TYPE, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_chat, container, false);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.ecg_chatui_chat_swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryMore();
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ecg_chatui_chat_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ChatAdapter(getContext());
        View emptyView = inflater.inflate(R.layout.ecg_chatui_empty_tip, null);
        ((TextView) emptyView.findViewById(R.id.empty_tip)).setText(LanguageManager.getLangByKey("52034880"));
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mAdapter.setItemChecked(position, !mAdapter.isItemChecked(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mInputView = (InputView) view.findViewById(R.id.ect_chatui_chat_inputview);
        mInputView.setListener(new InputView.Listener() {
            @Override
            public boolean sendMessage(String message, boolean horn) {
                if (mConversation == null || TextUtils.isEmpty(message)) {
                    return false;
                }
                if (horn) {
                    sendHornMessage(message, null);
                } else {
                    mConversation.sendMessage(message);
                }
                return true;
            }

            @Override
            public boolean sendAtMessage(String message, InputAtTextView.EntryList atList, boolean horn) {
                if (mConversation == null || TextUtils.isEmpty(message)) {
                    return false;
                }
                if (horn) {
                    sendHornMessage(message, ChatUIHelper.getAtList(atList));
                } else {
                    mConversation.sendMessage(message, ChatUIHelper.getAtList(atList));
                }
                return true;
            }

            @Override
            public void sendVoiceMessage(String voice, int duration) {
                if (mConversation != null) {
                    mConversation.sendVoice(voice, duration);
                }
            }

            @Override
            public void sendEmoj(Emoji emoji) {
                if (mConversation != null) {
                    mConversation.sendEmoji(emoji);
                }
            }

            @Override
            public void sendRedPackage() {
                if (mConversation != null) {
                    RedPackageDot.clickRedPackage();
                    RedPackageInfoActivity.showActivity(getActivity(), mConversation.getConversation().getId(), mConversationType);
                }
            }
        });
        return view;
    }

    /** A horn message goes out once the game's horn check (and the player, on its dialog) agrees. */
    private void sendHornMessage(final String message, final List<InputAtContent> atList) {
        HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
            @Override
            public void onResult(boolean result, boolean useCorn) {
                if (result && mConversation != null) {
                    if (atList == null) {
                        mConversation.sendHornMessage(message, useCorn);
                    } else {
                        mConversation.sendHornMessage(message, atList, useCorn);
                    }
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        mDisposable.add(ConversationManager.getInstance().getChatSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String conversationId) {
                        if (mConversation == null || mConversation.getConversation() == null
                                || TextUtils.equals(conversationId, mConversation.getConversation().getId())) {
                            queryData(isFragmentShow());
                        }
                    }
                }));
        queryData(false);
    }

    @Override
    protected void onQueryData() {
        ConversationManager.getInstance().enterConversation(null, mConversationType);
        queryData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    public boolean isSoftKeyBoardShow() {
        return mInputView != null && mInputView.isSoftKeyBoardShow();
    }

    @Override
    public void hideExpandView() {
        if (mInputView != null) {
            mInputView.hideEmojiPanel();
            mInputView.hideSoftKeyBoard();
        }
    }

    @Override
    public void onChoice(boolean isChoice) {
        if (mAdapter == null) {
            return;
        }
        ChatTabFragment parent = getTabFragment();
        if (!isChoice && parent != null) {
            parent.onGroupMemberChoice(this, mAdapter.getChoiceList());
        }
        mAdapter.setChoiceMode(isChoice);
    }

    private ChatTabFragment getTabFragment() {
        Fragment parent = getParentFragment();
        return parent instanceof ChatTabFragment ? (ChatTabFragment) parent : null;
    }

    /**
     * Queries the conversation; a shown chat is marked read once its messages are in. A chat that
     * does not exist (no battle going on) stays empty.
     */
    private void queryData(final boolean markAsRead) {
        Single<IConversationView> single;
        try {
            single = ConversationManager.getInstance().querySingleConversation(null, mConversationType);
        } catch (NullPointerException e) {
            mAdapter.setNewData(null);
            return;
        }
        mDisposable.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<IConversationView>() {
                    @Override
                    public void onSuccess(IConversationView conversation) {
                        mDisposable.delete(this);
                        updateConversation(conversation, markAsRead);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.delete(this);
                        SDKLog.d(TAG, "no conversation of type " + mConversationType + ": " + e);
                        mAdapter.setNewData(null);
                    }
                }));
    }

    private void updateConversation(IConversationView conversation, boolean markAsRead) {
        boolean first = mConversation == null;
        mConversation = conversation;
        mAdapter.setNewData(conversation.getMessages());
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(conversation.hasMoreData());
        if (mAdapter.getData().size() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        }
        if (first) {
            mInputView.setEnable(conversation.isVoiceEnable(), conversation.isHornEnable(),
                    conversation.isRedPackageEnable(), true);
            mInputView.setInputEnable(conversation.isSendEnable());
            mInputView.setInputHint(conversation.getSendHint());
            mInputView.setData(conversation.getAtList());
        }
        if (markAsRead && conversation.hasUnread()) {
            conversation.markAsRead();
        }
        ChatTabFragment parent = getTabFragment();
        if (parent != null) {
            parent.setTabTip(this, markAsRead ? 0 : conversation.getUnreadCount());
        }
    }

    private void queryMore() {
        mDisposable.add(ConversationManager.getInstance().querySingleMoreMessage(null, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(result != null && result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        mSwipeLayout.setRefreshing(false);
                    }
                }));
    }
}
