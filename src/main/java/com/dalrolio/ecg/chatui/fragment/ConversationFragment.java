/*
 * Shows a list of conversations in a RecyclerView and opens or deletes them when tapped. The
 * conversation_type argument selects one of three ConversationManager lists (default, block or
 * mod) and the matching empty-list text. onInitData subscribes to the manager's chat subject, and
 * each non-empty id triggers onQueryData. onQueryData loads the list on an io thread and applies
 * it on the main thread. All subscriptions share one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.MainActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.view.swipe.SwipeLayout;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ConversationFragment extends BaseFragment  implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = "ConversationFragment";
    /**
     * Argument key read by initRecyclerView and getConversationSingle and written by getBlockArgs
     * and getModArgs.
     */
    private static final String TYPE = "conversation_type";
    /**
     * Missing arguments and any unknown value both fall back to the default list and its empty
     * text.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_BLOCK = 1;
    private static final int TYPE_MOD = 2;

    /**
     * Collects the chat subject subscription and every query subscription so onDestroy stops them
     * together; once it is disposed, anything added later is disposed immediately.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private ConversationAdapter mAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Last list applied to the adapter; it is compared by reference to skip reapplying the same
     * object.
     */
    private IConversationListView mConversationList;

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
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_messages,  container, false);

        initRecyclerView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops queries still in flight, so their results no longer reach the adapter after the
        // fragment is destroyed.
        mDisposable.dispose();
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitData() {
        mDisposable.add(ConversationManager.getInstance().getChatSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String id) throws Exception {
                Log.d(TAG, "accept");
                // Null or empty ids are ignored; any other id reloads the whole list, not a single
                // row.
                if(!TextUtils.isEmpty(id)) {
                    onQueryData();
                }
            }
        }));
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ecg_chatui_messages_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConversationAdapter();

        // Inflated without a parent because the adapter places the empty view itself when it has
        // no data.
        View empty = LayoutInflater.from(getContext()).inflate(R.layout.ecg_chatui_empty_tip, null);
        mAdapter.setEmptyView(empty);

        TextView tip = (TextView) empty.findViewById(R.id.empty_tip);
        // Uses the same type lookup as getConversationSingle, so the empty text matches the list
        // being loaded.
        int type = getArguments() == null ? TYPE_DEFAULT : getArguments().getInt(TYPE, TYPE_DEFAULT);
        if(type == TYPE_BLOCK) {
            tip.setText(LanguageManager.getLangByKey("52034881"));
        } else if(type == TYPE_MOD) {
            tip.setText(LanguageManager.getLangByKey("52034879"));
        } else{
            tip.setText(LanguageManager.getLangByKey("52034880"));
        }

        mRecyclerView.setAdapter(mAdapter);
        // With the delete switch on, clicks arrive through child views so the delete button and
        // the row content can be told apart; otherwise any row click opens the conversation.
        if(SwitchManager.isEnable("ecg_chat_message_delete_android")) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Log.d(TAG, "setOnItemChildClickListener view:" + view + ", id:" + view.getId() + ", position:" + position);
                    if(R.id.ecg_chatui_fragment_messages_item_delete == view.getId()) {
                        onItemDeleteClick(position);
                    } else {
                        // A content click opens the conversation only when
                        // SwipeLayout.getViewCache() returns null; otherwise the tap is dropped.
                        if(SwipeLayout.getViewCache() == null){
                            onItemContentClick(position);
                        }
                    }
                }
            });
        } else {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Log.d(TAG, "onItemClick");
                    onItemContentClick(position);
                }
            });
        }

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), 1));
    }

    private void onItemContentClick(int position) {
        Log.d(TAG, "onItemContentClick position:" + position);
        // A row with a conversation opens the chat. A row without one opens the block list only if
        // it is a BlockConversationItem; anything else is logged.
        IConversationView itemView = (IConversationView)mAdapter.getItem(position);
        if(itemView != null && itemView.getConversation() != null) {
            ChatActivity.showActivity(getActivity(), itemView.getConversation());
        } else {
            if (itemView instanceof BlockConversationItem) {
                BlockConversationActivity.showActivity(getActivity());
            } else {
                Log.e(TAG, "onItemContentClick itemView or conversation is null!");
            }
        }
    }

    private void onItemDeleteClick(int position) {
        Log.d(TAG, "onItemDeleteClick position:" + position);
        IConversationView itemView = (IConversationView)mAdapter.getItem(position);
        if(itemView != null && itemView.getConversation() != null) {
            // Deletion needs both a conversation and deleteEnable; this method leaves the adapter
            // untouched.
            if(itemView.deleteEnable()) {
                itemView.delete();
            } else {
                Log.e(TAG, "onItemDeleteClick itemView is not enable delete!");
            }
        } else {
            Log.e(TAG, "onItemDeleteClick itemView or conversation is null!");
        }
    }

    @Override
    protected void onQueryData() {
        Log.d(TAG, "onQueryData");
        Single<IConversationListView> single = getConversationSingle();
        // The query runs on the io scheduler, and the result is delivered on the main thread
        // because the adapter must be changed there.
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    private Disposable mQuery;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onDestroy cancel this query if it has
                        // not finished.
                        mQuery = d;
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView list) {
                        mDisposable.delete(mQuery);
                        updateConversationList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.delete(mQuery);
                        Log.e(TAG, "onQueryData err:", e);
                    }
                });
    }

    private Single<IConversationListView> getConversationSingle() {
        int type = getArguments() == null ? TYPE_DEFAULT : getArguments().getInt(TYPE, TYPE_DEFAULT);
        // Example: type 1 uses querySingleBlockConversationList, type 2 uses
        // querySingleModConversationList, and 0 or any other value uses
        // querySingleConversationList.
        return type == TYPE_BLOCK? ConversationManager.getInstance().querySingleBlockConversationList() :
            (type == TYPE_MOD? ConversationManager.getInstance().querySingleModConversationList() :
             ConversationManager.getInstance().querySingleConversationList());
    }
    private void updateConversationList(IConversationListView list) {
        Log.d(TAG, "updateConversationList:" + list.getConversions().size());
        // If the same list instance is emitted again, it is skipped, so the rows are not redrawn
        // and the unread count is not resent.
        if (list != mConversationList) {
            mConversationList = list;
            mAdapter.replaceData(list.getConversions());
            updateUnreadCount(list.getUnreadCount());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more requests are only logged; no further page is fetched.
        Log.d(TAG, "onLoadMoreRequested");
    }

    private void updateUnreadCount(int count) {
        // The unread count is sent only to a MainActivity host that is not finishing; under any
        // other activity it is dropped.
        if(getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).updateUnreadCount(count);
        }
    }

    public static ConversationFragment newInstance() {
        // Has no arguments, so it shows the default list; callers pass getBlockArgs or getModArgs
        // to setArguments to get the other lists.
        return new ConversationFragment();
    }

    public static Bundle getBlockArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, TYPE_BLOCK);
        return bundle;
    }

    public static Bundle getModArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, TYPE_MOD);
        return bundle;
    }
}
