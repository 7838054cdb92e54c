/*
 * Shows the friend list in a RecyclerView, with fixed entries placed before the real friends, and
 * opens the matching screen when a row is tapped. onQueryData loads the list through FriendManager
 * on an io thread. On the main thread it first sets the empty-list tip, then rebuilds the adapter
 * rows through wrap. onInitData subscribes to nothing, so onQueryData is the only way the list
 * loads. Query subscriptions are held in a CompositeDisposable that onDestroy disposes.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.NewFriendActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.utils.WrapUtils;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment {
    private final static String TAG = "FriendFragment";
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private RecyclerView mRecyclerView;
    private FriendAdapter mAdapter;
    /**
     * The last list applied to the adapter. It is compared by reference so rows are not rebuilt
     * for the same object.
     */
    private IFriendListView mFriendList;
    private TextView mEmptyTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.ecg_chatui_fragment_friend, container, false);
        initRecyclerView(view);

        mEmptyTip = view.findViewById(R.id.tip_no_friend);
        mEmptyTip.setText(LanguageManager.getLangByKey("52034878"));
        // The tip starts hidden. It becomes visible only when a query result arrives that is null
        // or has no friends.
        mEmptyTip.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mDisposable.dispose();
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitData() {

    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.ecg_chatui_friend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new FriendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Rows are checked in order: the new-friend, group-chat and shield entries each open their
        // own list. Any other row is a real friend and opens a chat with a conversation id built
        // from its friend id, passing 3 as the last argument.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
                IFriendView friendView = mAdapter.getItem(position);
                if (friendView.isNewFriend()) {
                    NewFriendActivity.showActivity(getActivity());
                } else if(friendView.isGroupChat()){
                    GroupListActivity.showActivity(getActivity());
                } else if(friendView.isShieldFriend()){
                    ShieldFriendActivity.showActivity(getActivity());
                } else {
                    IFriend friend = friendView.getFriend();
                    ChatActivity.showActivity(getContext(), WrapUtils.wrapConversationId(friend.getFriendId()), 3);
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onQueryData() {
        Log.d(TAG, "onQueryData");

        Single<IFriendListView> single = FriendManager.getInstance().querySingleFriendList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        single.subscribe(new SingleObserver<IFriendListView>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IFriendListView friendList) {
                updateEmptyTip(friendList);
                updateFriendList(friendList);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onQueryData failed", e);
            }
        });
    }

    private void updateEmptyTip(IFriendListView friendList) {
        // The tip follows the raw friend list, not the wrapped one, so it can show while special
        // rows still fill the list. For example, an empty list gives only the new-friend and group
        // rows, plus the shield row when chat UI V2 is off, with the tip visible.
        if (null != friendList && friendList.getFriendList().size() != 0) {
            mEmptyTip.setVisibility(View.GONE);
        } else {
            mEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    private void updateFriendList(IFriendListView friendList) {
        Log.d(TAG, "updateFriendList:" + friendList);

        // A repeated result with the same list object is skipped. Any new object rebuilds all
        // rows, including the special entries.
        if (friendList != mFriendList) {
            mFriendList = friendList;
            mAdapter.replaceData(wrap(mFriendList.getFriendList()));
        }
    }

    /**
     * Builds the adapter rows. The new-friend and group entries always come first, the shield
     * entry comes next only when ChatUIManager.enableChatUIV2() returns false, and then all
     * friends follow in their given order. The switch is read on every rebuild. With 5 friends and
     * V2 off the result has 8 rows; with V2 on it has 7.
     */
    private List<IFriendView> wrap(List<IFriendView> friends) {
        int size = (null == friends) ? 0 : friends.size();
        List<IFriendView> list = new ArrayList<>(size + 3);
        list.add(new BaseFriendItem.NewFriendSpecialItem());
        list.add(new BaseFriendItem.GroupSpecialItem());
        if (!ChatUIManager.enableChatUIV2()) {
            list.add(new BaseFriendItem.ShieldFriendSpecialItem());
        }
        list.addAll(friends);
        return list;
    }

    /**
     * Takes no arguments, and no Bundle is attached to the fragment.
     */
    public static FriendFragment newInstance() {
        return new FriendFragment();
    }
}
