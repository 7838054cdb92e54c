/*
 * Shows a list of custom conversation entries in a RecyclerView and sends each tap to the matching
 * activity. onInitData subscribes to the conversation manager's chat subject, and every non-empty
 * conversation id it emits calls onQueryData. onQueryData loads the list on an io thread and hands
 * it to updateConversationList on the main thread. Every subscription is held in one
 * CompositeDisposable that onDestroy disposes. Whenever the fragment is shown or becomes visible,
 * it reports a null current conversation to GameAction; on show, it also switches off several
 * controls on the host ChatMainActivity.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.view.swipe.SwipeLayout;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CustomListItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ModConversationItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CustomFragment extends BaseFragment {
    private static final String TAG = CustomFragment.class.getName();
    /**
     * Holds every subscription this fragment makes. After onDestroy disposes it,
     * CompositeDisposable disposes any disposable added later straight away, so a late query
     * cannot keep running.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private RecyclerView mRecyclerView;
    private ConversationAdapter mAdapter;
    /**
     * The last list applied to the adapter. It is compared by reference, so pushing the same list
     * object again does nothing.
     */
    private IConversationListView mConversationList;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.ecg_chatui_fragment_custom, container, false);
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the chat-subject subscription and any query still in flight, so no callback reaches
        // the adapter after destruction.
        mDisposable.dispose();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();

        // Runs on every show. The four calls after this one each recheck that the host is a
        // ChatMainActivity and that the fragment is shown before acting.
        setCurrentConversation();
        updateUnhandledRedPackageTip();
        setCreateGroupEnable();
        setCountryNoticeEnable();
        setAllianceNoticeEnable();
    }

    @Override
    protected void onInitData() {
        // The subscription lasts until onDestroy. A null or empty id is ignored, and any other id
        // reloads the whole list rather than updating one entry.
        mDisposable.add(ConversationManager.getInstance().getChatSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String conversationId) throws Exception {
                SDKLog.d(TAG, "accept");
                if (!TextUtils.isEmpty(conversationId)) {
                    onQueryData();
                }
            }
        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both visibility paths, this one and onHiddenChanged below, reset the current
        // conversation. The fragment therefore stays in step whether it is hosted in a pager or
        // shown and hidden by transactions.
        if (isVisibleToUser) {
            setCurrentConversation();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            setCurrentConversation();
        }
    }

    private void setCurrentConversation() {
        // Always passes a null conversation together with the fixed value 999. The same call is
        // made from the show, visible-hint and unhidden paths.
        GameAction.setCurrentConversationToGame(null, 999);
    }

    private void updateUnhandledRedPackageTip() {
        try {
            // The checkActivity and isFragmentShow guard protects the cast. Any exception is
            // logged and swallowed inside this method, so the later calls in onFragmentShow still
            // run.
            if (ChatMainActivity.checkActivity(getActivity()) && isFragmentShow()) {
                ((ChatMainActivity) getActivity()).showUnhandledRedPackageTip(false, null);
            }
        }catch (Exception e){
            SDKLog.e(TAG, "updateUnhandledRedPackageTip err:", e);
        }
    }

    private void setCreateGroupEnable() {
        try {
            // Same guard as above. It passes false whenever this fragment is shown.
            if (ChatMainActivity.checkActivity(getActivity()) && isFragmentShow()) {
                ((ChatMainActivity) getActivity()).setCreateGroupEnable(false);
            }
        }catch (Exception e){
            SDKLog.e(TAG, "setCreateGroupEnable err:",e);
        }
    }

    private void setCountryNoticeEnable() {
        try {
            // Same guard and the same false value, applied to the country notice control.
            if(ChatMainActivity.checkActivity(getActivity()) && isFragmentShow()) {
                ((ChatMainActivity) getActivity()).setCountryNoticeEnable(false);
            }
        }catch (Exception e){
            SDKLog.e(TAG, "setCountryNoticeEnable err:", e);
        }
    }

    private void setAllianceNoticeEnable() {
        try {
            // Same guard and the same false value, applied to the alliance notice control.
            if(ChatMainActivity.checkActivity(getActivity()) && isFragmentShow()) {
                ((ChatMainActivity) getActivity()).setAllianceNoticeEnable(false);
            }
        }catch (Exception e){
            SDKLog.e(TAG, "setAllianceNoticeEnable err:", e);
        }
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.ecg_chatui_custom_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ConversationAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The switch is read only here, when the view is built, so a later change takes effect
        // only after the view is recreated. When on, child views are handled one by one: the
        // delete button deletes and other children open the item. When off, only whole-item clicks
        // are handled, and delete cannot be reached from this list.
        if (SwitchManager.isEnable("ecg_chat_message_delete_android")) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    SDKLog.d(TAG, "setOnItemChildClickListener view:" + view + ", id:" + view.getId() + ", position:" + position);

                    if (R.id.ecg_chatui_fragment_messages_item_delete == view.getId()) {
                        onItemDeleteClick(position);
                    } else {
                        // A content tap opens the item only when SwipeLayout holds no cached view.
                        // While a view is cached, the tap is dropped.
                        if (SwipeLayout.getViewCache() == null) {
                            onItemContentClick(position);
                        }
                    }
                }
            });
        }else {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SDKLog.d(TAG, "onItemClick");

                    onItemContentClick(position);
                }
            });
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * An item with a conversation always opens ChatActivity for that conversation. Items without
     * one are routed by their concrete type, in the order of the instanceof checks. A TimeLineItem
     * matches but opens nothing, and any type not listed only logs an error.
     */
    private void onItemContentClick(int position) {
        SDKLog.d(TAG, "onItemContentClick position:" + position);

        IConversationView itemView = mAdapter.getItem(position);
        if (null != itemView) {
            if (null == itemView.getConversation()) {
                if (itemView instanceof CustomListItem.FriendItem) {
                    ChatFriendActivity.showActivity(getActivity());
                } else if (itemView instanceof CustomListItem.ShieldItem) {
                    ShieldFriendActivity.showActivity(getActivity());
                } else if(itemView instanceof ModConversationItem){
                    ModConversationActivity.showActivity(getActivity());
                }else if (itemView instanceof CustomListItem.TimeLineItem) {
                    // timeline items open nothing
                } else if(itemView instanceof BlockConversationItem) {
                    BlockConversationActivity.showActivity(getActivity());
                } else {
                    SDKLog.e(TAG, "onItemClick itemView or conversation is null!");
                }
            } else {
                ChatActivity.showActivity(getActivity(), itemView.getConversation());
            }
        }
    }

    /**
     * Deleting needs a non-null item that has a conversation and returns true from deleteEnable().
     * The removal itself is left to the item's delete(), and the adapter is not touched here.
     */
    private void onItemDeleteClick(int position) {
        SDKLog.d(TAG, "onItemDeleteClick position:" + position);

        IConversationView itemView = mAdapter.getItem(position);
        if (null != itemView && null != itemView.getConversation()) {
            if (itemView.deleteEnable()) {
                itemView.delete();
            } else {
                SDKLog.e(TAG, "onItemDeleteClick itemView is not enable delete!");
            }
        } else {
            SDKLog.e(TAG, "onItemDeleteClick itemView or conversation is null!");
        }
    }

    @Override
    protected void onQueryData() {
        SDKLog.d(TAG, "onQueryData");

        // The query runs on the io scheduler, and its result arrives on the main thread because
        // updateConversationList changes the adapter. Each chat-subject emission starts a new
        // query, so several can be in flight at once. Their disposables all go into mDisposable.
        Single<IConversationListView> single = ConversationManager.getInstance().querySingleCustomConversationList();
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    private Disposable mQuery;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mQuery = d;
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView conversationList) {
                        mDisposable.delete(mQuery);
                        updateConversationList(conversationList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.delete(mQuery);
                        SDKLog.e(TAG, "onQueryData err:", e);
                    }
                });
    }

    private void updateConversationList(IConversationListView conversationList) {
        SDKLog.d(TAG, "updateConversationList:" + conversationList.getConversions().size());

        // If the manager returns the same list object again, the adapter is left as it is. A new
        // object replaces every row through replaceData.
        if (conversationList != mConversationList) {
            mConversationList = conversationList;
            mAdapter.replaceData(mConversationList.getConversions());
        }
    }

    /**
     * Takes no arguments, and no Bundle is attached to the fragment.
     */
    public static CustomFragment newInstance() {
        return new CustomFragment();
    }
}
