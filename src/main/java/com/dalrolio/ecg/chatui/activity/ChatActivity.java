package com.dalrolio.ecg.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.translate.TranslateManager;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.AutoTranslateHelper;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatActivityManager;
import com.dalrolio.ecg.chatui.manager.ChatListUIManager;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.utils.ScaleUtil;
import com.dalrolio.ecg.chatui.view.scroll.ChatScrollManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.voice.VoicePlayer;
import com.dalrolio.ecg.chatui.widget.CrossGroupView;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;
import com.dalrolio.ecg.chatui.widget.InputView;
import com.dalrolio.ecg.chatui.widget.ScrollView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivity";
    private static final int REQUEST_CODE_GROUP_INFO = 10001;
    private static final int FETCH_POSITION = 2;
    public static final String FLAG_FINISH = "flag_finish";
    public static final int REQUEST_CODE_CHAT_INFO = 10000;
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";
    public static final String FLAG_GAME = "flag_game";
    public static final String FLAG_FROM = "flg_from";
    private ChatScrollManager mScrollManager = new ChatScrollManager();

    @Override
    protected void initData(Bundle savedInstanceState) {
        SDKLog.d(TAG, "initData");
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
            mFlagGame = getIntent().getBooleanExtra(FLAG_GAME, false);
            mFlagFrom = getIntent().getIntExtra(FLAG_FROM, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE, 0);
            mFlagGame = savedInstanceState.getBoolean(FLAG_GAME, false);
            mFlagFrom = savedInstanceState.getInt(FLAG_FROM, 0);
        }
        checkConversation();
        if (SwitchManager.isEnable("chat_ui_scroll_op_android")) {
            mScrollManager.addListener(new ChatScrollManager.ScrollListener() {
                @Override
                public void onScrolledToUnread() {
                    markAsRead();
                }

                @Override
                public void onScrolledToNew() {

                }

                @Override
                public void onScrolledToRedPackage() {

                }
            });
        }
        if (mConversationType == 0 || mConversationType == 1
                || mConversationType == 2
                || mConversationType == 8) {
            MaskWordManager.showDialog(this);
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_chat);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setDetailEnable(!isDetailDisable());
        mActionbar.setChoiceEnable(isChoiceEnable());
    }

    private boolean isDetailDisable() {
        return mConversationType == 0
                || mConversationType == 1
                || mConversationType == 8
                || mConversationType == 10
                || !ChatUIManager.isGroupEnable();
    }

    private boolean isChoiceEnable() {
        return ChatUIManager.isCreateGroupEnable(ConversationType.toChannelType(mConversationType));
    }

    @Override
    protected void initView() {
        initScrollView();
        initSwipeRefreshView();
        initUnReadView();
        initRecyclerView();
        initCrossGroupView();
        initInputView();
    }

    @Override
    protected void initData() {
        SDKLog.d(TAG, "initData");
        mDisposable.add(ConversationManager.getInstance().getChatSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String conversationId) throws Exception {
                        SDKLog.d(TAG, "accept chat conversationId:" + conversationId);
                        if (!TextUtils.isEmpty(conversationId) && conversationId.equals(mConversationId)) {
                            queryData(true);
                        }
                    }
                }));

        mDisposable.add(ConversationManager.getInstance().getScrollSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        SDKLog.d(TAG, "accept scroll");
                        updateScrollView(o);
                    }
                }));

        //翻译变化
        mDisposable.add(TranslateManager.getInstance().getTranslateSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String conversationId) throws Exception {
                        SDKLog.d(TAG, "translate accept");
                        updateTranslate();
                    }
                }));

        //群组变化
        mDisposable.add(GroupManager.getInstance().getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> groupMap) throws Exception {
                        onHandleGroupAction(groupMap);
                    }
                }));
        ConversationManager.getInstance().enterConversation(mConversationId, mConversationType);
        queryData(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
        outState.putInt(FLAG_FROM, mFlagFrom);
        outState.putBoolean(FLAG_GAME, mFlagGame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TranslateHelper.setInChat(true);
        GameAction.setCurrentConversationToGame(mConversationId, mConversationType, mFlagFrom);
        if (!SwitchManager.isEnable("ecg_chat_unread_click")) {
            markAsRead();
        }
        if (mConversation != null) {
            updateInputView(mConversation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TranslateHelper.setInChat(false);
        VoicePlayer.getInstance().onPause();
        markAsRead();
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScrollView != null) {
            mScrollView.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onBack() {
        ChatActivityManager.onChatActivityBack(this, mConversationType, mConversationId, mFlagFrom, mFlagGame);
        ChatListUIManager.getInstance().clear(mConversationType, mConversationId);
        super.onBack();
    }

    @Override
    protected void onClose() {
        if (!ChatListUIManager.isCreateSenesGroup(mConversationType, mConversationId)) {
            ChatListUIManager.getInstance().clearAll();
        }
        super.onClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_GROUP_INFO == requestCode) {
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    boolean finish = data.getBooleanExtra(FLAG_FINISH, false);
                    if (finish) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDetail() {
        if (mConversationType == 3) {
            ChatInfoActivity.showActivity(this, mConversationId, mConversationType);
        } else {
            GroupChatInfoActivity.showActivityForResult(this, mConversationId, mConversationType, REQUEST_CODE_GROUP_INFO);
        }
    }

    @Override
    protected void onChoice(boolean choice) {
        super.onChoice(choice);
        SDKLog.d(TAG, "onChoice:" + choice);
        if (mAdapter != null) {
            if (!choice) {
                onGroupMemberChoice(mAdapter.getChoiceList());
            }
            mAdapter.setChoiceMode(choice);
        }
    }

    private void checkConversation() {
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    private void markAsRead() {
        if (mConversation != null) {
            mConversation.markAsRead();
        }
        if (SwitchManager.isEnable("ecg_chat_unread_click")) {
            updateUnreadCount(0);
            mScrollToUnreadMessaging = false;
            mUserScrollPosition = -1;
        }
    }

    private void saveDraft() {
        if (mConversation != null) {
            String draft = mInputView.getText();
            List<InputAtContent> contents = ChatUIHelper.getAtList(mInputView.getAtList());
            mConversation.saveDraft(draft, contents);
        }
    }

    private void initScrollView() {
        mScrollView = (ScrollView) findViewById(R.id.ecg_chatui_scroll_layout);
        mScrollView.init(mConversationType);
    }

    private void initSwipeRefreshView() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.ecg_chatui_chat_swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SDKLog.d(TAG, "onRefresh");
                queryMore();
            }
        });
    }

    private void initUnReadView() {
        mUnreadIndicateView = (TextView) findViewById(R.id.ecg_chatui_chat_unread_indicate);
        if (SwitchManager.isEnable("ecg_chat_unread_click")) {
            mUnreadIndicateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SwitchManager.isEnable("chat_ui_scroll_op_android")) {
                        boolean result = mScrollManager.scrollToUnreadMessage(mConversation.getConversation(), mRecyclerView, true);
                        if (!result) {
                            queryMore();
                        }
                    } else {
                        scrollToUnreadMessage();
                    }
                }
            });
        }
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.ecg_chatui_chat_list);
        mRecyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        mAdapter = new ChatAdapter(this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.ecg_chatui_empty_tip, null);
        mAdapter.setEmptyView(emptyView);
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.empty_tip);
        emptyTip.setText(LanguageManager.getLangByKey("52034880"));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final int statusBarHeight = ScaleUtil.getStatusBarHeight(this);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int diff = oldBottom - bottom;
                if (diff > statusBarHeight) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                } else if (diff == statusBarHeight) {
                    mRecyclerView.scrollBy(0, diff);
                }
            }
        });
        if (SwitchManager.isEnable("ecg_chat_unread_click")) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    SDKLog.d(TAG, "onScrollStateChanged newState:" + newState);
                    super.onScrollStateChanged(recyclerView, newState);
                    if (SwitchManager.isEnable("chat_ui_scroll_op_android")) {
                        mScrollManager.onScrollStateChanged(recyclerView, newState);
                    } else {
                        if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                            mUserScroll = true;
                            mUserScrollPosition = mManager.findFirstVisibleItemPosition();
                        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mUserScroll = false;
                            mUserScrollPosition = -1;
                        }
                    }
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        AutoTranslateHelper.translate(mConversationType, mConversation, mRecyclerView, mAdapter);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ChatListUIManager.getInstance().saveChatPosition(mConversation, recyclerView);
                    if (SwitchManager.isEnable("chat_ui_scroll_op_android")) {
                        mScrollManager.onScrolled(recyclerView, dx, dy);
                    } else {
                        if (mUserScroll) {
                            onScrollToUnreadMessage();
                        }
                    }
                }
            });
        }
        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                startUpFetch();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SDKLog.d(TAG, "onItemClick position:" + position);
                boolean isItemChecked = mAdapter.isItemChecked(position);
                mAdapter.setItemChecked(position, !isItemChecked);
            }
        });
    }

    private void initCrossGroupView() {
        mCrossGroupView = (CrossGroupView) findViewById(R.id.ecg_chatui_cross_group_title);
        if (mConversationType == 7) {
            mCrossGroupView.setVisibility(View.VISIBLE);
        } else {
            mCrossGroupView.setVisibility(View.GONE);
        }
    }

    private void initInputView() {
        mInputView = (InputView) findViewById(R.id.ect_chatui_chat_inputview);
        mInputView.setVisibility(mConversationType == 0 ? View.GONE : View.VISIBLE);
        mInputView.setListener(new InputView.Listener() {
            @Override
            public void sendEmoj(Emoji emoji) {
                sendEmoji(emoji);
            }

            @Override
            public void sendRedPackage() {
                RedPackageDot.clickRedPackage();
                //发红包
                RedPackageInfoActivity.showActivity(ChatActivity.this, mConversationId, mConversationType);
            }

            @Override
            public boolean sendMessage(String message, boolean isHorn) {
                boolean sent = false;
                if (mConversation != null) {
                    int channelType = ConversationType.toChannelType(mConversationType);
                    boolean limit = MessageLimitHelper.isLimit(message, String.valueOf(channelType));
                    if (limit) {
                        MessageLimitHelper.showLimitTip(ChatActivity.this);
                    } else {
                        if (isHorn) {
                            sendHornMessage(message);
                        } else {
                            ChatActivity.this.sendMessage(message);
                        }
                        sent = true;
                    }
                }
                return sent;
            }

            @Override
            public boolean sendAtMessage(String message, InputAtTextView.EntryList entryList, boolean isHorn) {
                boolean sent = false;
                if (mConversation != null) {
                    int channelType = ConversationType.toChannelType(mConversationType);
                    boolean limit = MessageLimitHelper.isLimit(message, String.valueOf(channelType));
                    if (limit) {
                        MessageLimitHelper.showLimitTip(ChatActivity.this);
                    } else {
                        List<InputAtContent> contents = ChatUIHelper.getAtList(entryList);
                        if (isHorn) {
                            sendHornMessage(message, contents);
                        } else {
                            ChatActivity.this.sendMessage(message, contents);
                        }
                        sent = true;
                    }
                }
                return sent;
            }

            @Override
            public void sendVoiceMessage(String voicePath, int voiceDuration) {
                ChatActivity.this.sendVoiceMessage(voicePath, voiceDuration);
            }
        });
    }

    private void updateConversation(IConversationView conversation, boolean onlyMessage) {
        SDKLog.d(TAG, "updateConversation:" + conversation);
        if (conversation != mConversation) {
            //离开会话保存位置
            ChatListUIManager.getInstance().saveChatPosition(mConversation, mRecyclerView);
            mConversation = conversation;
            updateTitle(conversation);
            updateRecyclerView(conversation);
            //进入会话恢复位置
            ChatListUIManager.getInstance().restoreChatPosition(mConversation, mRecyclerView);
            if (SwitchManager.isEnable("chat_ui_scroll_op_android")) {
                mScrollManager.update(conversation.getConversation(), onlyMessage);
            }
            if (!onlyMessage) {
                updateUnreadCount(conversation.getUnreadCount());
                updateScrollView(conversation);
                updateCrossGroup(conversation);
                updateInputView(conversation);
            }
        }
    }

    private void updateScrollView(IConversationView conversation) {
        mScrollView.init(mConversationType);
    }

    private void updateTitle(IConversationView conversation) {
        if (conversation != null) {
            mActionbar.setTitle(conversation.getTitle());
        } else {
            mActionbar.setTitle(null);
        }
    }

    private void updateCrossGroup(IConversationView conversation) {
        if (conversation != null && mConversationType == 7) {
            mCrossGroupView.setConversation(conversation);
            mCrossGroupView.setVisibility(View.VISIBLE);
        } else {
            mCrossGroupView.setVisibility(View.GONE);
        }
    }

    private void updateUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
        if (!SwitchManager.isDisable("ecg_chat_unread_click")) {
            String unreadCountStr = LanguageManager.getLangByKey("105352", mUnreadCount + "");
            mUnreadIndicateView.setText(unreadCountStr);
            mUnreadIndicateView.setVisibility(mUnreadCount >= 10 ? View.VISIBLE : View.GONE);
        }
    }

    private void updateRecyclerView(IConversationView conversation) {
        List<IMessageView> data = conversation.getMessages();
        SDKLog.d(TAG, "size:" + (data != null ? data.size() : 0) + ", hasMoreData" + (conversation != null ? conversation.hasMoreData() : false));
        mAdapter.setNewData(data);
        mSwipeLayout.setEnabled(conversation.hasMoreData());
        mSwipeLayout.setRefreshing(false);
        mAdapter.setUpFetchEnable(conversation.hasMoreData());
        mAdapter.setStartUpFetchPosition(FETCH_POSITION);
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.setUpFetching(false);
                    }
                }
            }, 500);
        } else {
            mAdapter.setUpFetching(false);
        }
    }

    private void updateInputView(IConversationView conversation) {
        mInputView.setEnable(conversation.isVoiceEnable(),
                conversation.isHornEnable(),
                conversation.isRedPackageEnable(),
                true);
        mInputView.setInputEnable(conversation.isSendEnable());
        mInputView.setInputHint(conversation.getSendHint());
        mInputView.setData(conversation.getAtList());
        if (conversation.hasDraft()) {
            if (conversation.getDraft() != null) {
                mInputView.setInputText(conversation.getDraft());
            } else {
                mInputView.setInputText("");
            }
            List<InputAtTextView.Entry> entries = ChatUIHelper.getAtList(conversation.getDraftAtList());
            if (entries != null && !entries.isEmpty()) {
                mInputView.setInputAtList(entries);
            }
        } else {
            mInputView.setInputText("");
        }
    }

    private void queryData(final boolean onlyMessage) {
        SDKLog.d(TAG, "queryData");
        Single<IConversationView> single = ConversationManager.getInstance()
                .querySingleConversation(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        single.subscribe(new SingleObserver<IConversationView>() {
            @Override
            public void onSubscribe(Disposable d) {
                SDKLog.d(TAG, "queryData onSubscribe");
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IConversationView conversation) {
                SDKLog.d(TAG, "queryData onSuccess");
                updateConversation(conversation, onlyMessage);
                if (SwitchManager.isEnable("ecg_chat_unread_click")) {
                    if (SwitchManager.isEnable("chat_ui_scroll_op_android")) {
                        mScrollManager.scrollToUnreadMessage(mConversation.getConversation(), mRecyclerView, false);
                    } else {
                        if (mScrollToUnreadMessaging) {
                            scrollToUnreadMessage();
                        }
                    }

                }
                if (!onlyMessage) {
                    AutoTranslateHelper.translate(mConversationType, mConversation, mRecyclerView, mAdapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(TAG, "queryData onError:", e);
            }
        });
    }

    private void startUpFetch() {
        SDKLog.d(TAG, "startUpFetch");
        mSwipeLayout.setRefreshing(true);
        mAdapter.setUpFetching(true);
        queryMore();
    }

    private void queryMore() {
        SDKLog.d(TAG, "queryMore");
        Single<Boolean> single = ConversationManager.getInstance()
                .querySingleMoreMessage(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        single.subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                SDKLog.d(TAG, "queryMore onSubscribe");
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(Boolean result) {
                SDKLog.d(TAG, "queryMore onSuccess");
                updateSwipeLayout(result);
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(TAG, "queryMore onError", e);
                updateSwipeLayout(false);
            }
        });
    }

    private void updateSwipeLayout(Boolean result) {
        mSwipeLayout.setRefreshing(false);
        if (result == null || !result) {
            mSwipeLayout.setEnabled(false);
            mAdapter.setUpFetchEnable(false);
        } else {
            mSwipeLayout.setEnabled(true);
            mAdapter.setUpFetchEnable(true);
        }
    }

    private void updateScrollView(Object o) {
        if (mConversation != null && mConversation.isCountry()) {
            mScrollView.showHornScrollText(o);
        }
    }

    public boolean isSoftKeyBoardShow() {
        return mInputView != null ? mInputView.isSoftKeyBoardShow() : false;
    }

    public void sendMessage(final String message) {
        if (!TextUtils.isEmpty(message)) {
            if (mConversation != null) {
                mConversation.sendMessage(message);
            }
            onSendAction();
        }
    }

    public void sendMessage(final String message, final List contents) {
        if (!TextUtils.isEmpty(message)) {
            if (mConversation != null) {
                mConversation.sendMessage(message, contents);
            }
            onSendAction();
        }
    }

    public void sendHornMessage(final String message) {
        if (!TextUtils.isEmpty(message)) {
            HornMessageHelper.checkHorn(this, new HornMessageHelper.Listener() {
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

    public void sendHornMessage(final String message, final List contents) {
        if (!TextUtils.isEmpty(message)) {
            HornMessageHelper.checkHorn(this, new HornMessageHelper.Listener() {
                @Override
                public void onResult(boolean result, boolean useCorn) {
                    if (result && mConversation != null) {
                        mConversation.sendHornMessage(message, contents, useCorn);
                    }
                }
            });
            onSendAction();
        }
    }

    public void sendEmoji(Emoji emoji) {
        if (emoji != null) {
            if (mConversation != null) {
                mConversation.sendEmoji(emoji);
            }
            onSendAction();
        }
    }

    public void sendVoiceMessage(final String voicePath, final int voiceDuration) {
        if (!TextUtils.isEmpty(voicePath)) {
            if (mConversation != null) {
                mConversation.sendVoice(voicePath, voiceDuration);
            }
            onSendAction();
        }
    }

    private void onSendAction() {
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        if (SwitchManager.isEnable("ecg_chat_unread_click")) {
            markAsRead();
        }
    }

    private void updateTranslate() {
        if (mAdapter != null) {
            //刷新数据时,屏蔽Up刷新
            mAdapter.setUpFetching(true);
            boolean isScrollToBottom = isScrollToBottom();
            mAdapter.notifyDataSetChanged();
            if (isScrollToBottom) {
                scrollToBottom();
            }
            if (mRecyclerView != null) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.setUpFetching(false);
                        }
                    }
                }, 500);
            } else {
                mAdapter.setUpFetching(false);
            }
        }
    }

    private boolean isScrollToBottom() {
        return (mAdapter != null && mManager != null && mManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1);
    }

    private void scrollToBottom() {
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getItemCount() > 0) {
                        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }
            });
        }
    }

    private boolean mScrollToUnreadMessaging;
    private boolean mUserScroll;
    private int mUserScrollPosition;

    private void scrollToUnreadMessage() {
        SDKLog.d(TAG, "scrollToUnreadMessage unreadCount:" + mUnreadCount);
        if (mConversation != null && mConversation.hasUnread()) {
            mScrollToUnreadMessaging = true;
            int unreadCount = mConversation.getUnreadCount();
            int count = mAdapter.getItemCount();
            int offset = count - unreadCount;
            if (offset >= 0) {
                for (int i = offset; i >= 0; i--) {
                    boolean isUnreadMessage = isUnreadMessage((IMessageView) mAdapter.getItem(i));
                    if (isUnreadMessage) {
                        SDKLog.d(TAG, "scrollToUnreadMessage position:" + i);
                        mRecyclerView.scrollToPosition(i);
                        markAsRead();
                        break;
                    }
                }
                //未找到,加载更多
                if (mScrollToUnreadMessaging) {
                    if (mConversation.hasMoreData()) {
                        queryMore();
                        return;
                    } else {
                        mRecyclerView.scrollToPosition(offset);
                        markAsRead();
                    }
                }
            } else {
                if (mConversation.hasMoreData()) {
                    queryMore();
                } else {
                    mRecyclerView.scrollToPosition(0);
                    markAsRead();
                }
            }
        } else {
            markAsRead();
        }
    }

    private void onScrollToUnreadMessage() {
        SDKLog.d(TAG, "onScrollToUnreadMessage userScrollPosition" + mUserScrollPosition);
        if (mConversation != null && mConversation.hasUnread()) {
            boolean isUnreadMessage = false;
            int position = mManager.findFirstVisibleItemPosition();
            SDKLog.d(TAG, "onScrollToUnreadMessage position:" + position);
            if (mUserScrollPosition >= 0 && position >= 0) {
                for (int i = position; i < mUserScrollPosition; i++) {
                    SDKLog.d(TAG, "onScrollToUnreadMessage index:" + i);
                    isUnreadMessage = isUnreadMessage((IMessageView) mAdapter.getItem(i));
                    if (isUnreadMessage) {
                        markAsRead();
                        break;
                    }
                }
                position = isUnreadMessage ? -1 : position;
                mUserScrollPosition = position;
            } else {
                if (mConversation.hasMoreData()) {
                    queryMore();
                } else {
                    markAsRead();
                }
            }
        } else {
            markAsRead();
        }
    }

    private void onGroupMemberChoice(List<String> members) {
        try {
            SDKLog.d(TAG, "onGroupMemberChoice members:" + members.size());
            GroupManager.getInstance().createGroup(members, 3);
        } catch (Exception e) {
            SDKLog.e(TAG, "onGroupMemberChoice err:", e);
        }
    }

    private void onHandleGroupAction(Map<String, String> groupMap) {
        try {
            if (groupMap == null || groupMap.isEmpty()) {
                return;
            }
            String groupId = groupMap.get("group_arg_id");
            String action = groupMap.get("action_name");
            if (!TextUtils.isEmpty(groupId)
                    && "group_create".equals(action)) {
                String creator = groupMap.get("group_arg_creator");
                if (GroupManager.getInstance().isCurrentCreator(creator)) {
                    SDKLog.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + action + ", creator:" + creator);
                    String type = groupMap.get("group_arg_type");
                    showActivity(this, groupId, Integer.parseInt(type));
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onHandleGroupAction", e);
        }
    }

    private boolean isUnreadMessage(IMessageView messageView) {
        boolean result = false;
        if (messageView != null && messageView.getMessage() != null) {
            IMessage unreadMessage = mConversation.getUnreadMessage();
            if (unreadMessage != null) {
                IMessage currentMessage = messageView.getMessage();
                result = unreadMessage.isEqualsMessage(currentMessage);
            }
        }
        return result;
    }

    public static void showActivity(Context context, String conversationId, int conversationType) {
        ChatActivityManager.showChatActivity(context, conversationId, conversationType);
    }

    public static void showActivity(Context context, String conversationId, int conversationType, int flagFrom) {
        ChatActivityManager.showChatActivity(context, conversationId, conversationType, flagFrom);
    }

    public static void showActivity(Context context, IConversation conversation) {
        if (conversation != null) {
            showActivity(context, conversation.getId(), conversation.getType());
        }
    }

    private ChatAdapter mAdapter;
    private int mUnreadCount;
    private InputView mInputView;
    private TextView mUnreadIndicateView;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private CrossGroupView mCrossGroupView;
    private ScrollView mScrollView;
    private String mConversationId;
    private int mConversationType;
    private boolean mFlagGame;
    private int mFlagFrom;
    private IConversationView mConversation;
}
