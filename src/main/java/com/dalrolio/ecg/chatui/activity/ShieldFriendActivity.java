/*
 * Shows the list of shielded friends in a RecyclerView, with a tip text that takes the list's
 * place when it is empty. Once the layout and action bar are set up, initData() runs one query
 * right away. It runs the query again each time FriendManager's friend subject emits, so the
 * screen follows later changes. Each query runs on the io scheduler and delivers its result on the
 * main thread, where the adapter data is replaced first and the tip and list visibility are
 * switched second. All subscriptions are collected in mDisposable.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class ShieldFriendActivity extends BaseActivity {
    private static final String TAG = "ShieldFriendActivity";
    private TextView mEmptyTip;
    private RecyclerView mRecyclerView;
    private FriendAdapter mAdapter;

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_shield_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        // The title text is looked up by language key at runtime, not taken from a string
        // resource.
        mActionbar.setTitle(LanguageManager.getLangByKey("132516"));
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) this.findViewById(R.id.ecg_chatui_shield_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A tap on a row is only logged; nothing else happens when a row in this list is tapped.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                Log.d(TAG, "onItemClick");
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mEmptyTip = (TextView) findViewById(R.id.tip_no_shield_user);
        mEmptyTip.setText(LanguageManager.getLangByKey("52034877"));
        // Hidden until the first query result arrives, so the tip never shows over a list that is
        // still loading.
        mEmptyTip.setVisibility(View.GONE);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");
        // The emitted friend id is not used: any emission triggers a full reload of the shielded
        // list, not an update of one entry.
        mDisposable.add(FriendManager.getInstance().getFriendSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(final String friendId) throws Exception {
                Log.d(TAG, "accept");
                queryData();
            }
        }));
        // The initial load; without it the screen would stay blank, with the tip hidden and the
        // list empty, until the subject first emits.
        queryData();
    }

    private void queryData() {
        Log.d(TAG, "initData");
        // subscribeOn moves the query off the main thread; observeOn is needed because the
        // callbacks change views, which must only be touched on the main thread.
        final Single<IFriendListView> single = FriendManager.getInstance().querySingleShieldFriendList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        single.subscribeWith(new SingleObserver<IFriendListView>() {
            @Override
            public void onSubscribe(final Disposable d) {
                // Adding the disposable to the shared container lets the pending query be disposed
                // together with the friend-subject subscription.
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(final IFriendListView friendListView) {
                // The adapter gets the new data before visibility is switched, so the list is
                // already filled when it becomes visible.
                updateRecyclerView(friendListView);
                updateEmptyTip(friendListView);
            }

            @Override
            public void onError(final Throwable e) {
                Log.e(TAG, "queryData", e);
                if (mAdapter.getData().isEmpty()) {
                    updateEmptyTip(null);
                }
            }
        });
    }

    private void updateEmptyTip(IFriendListView friendListView) {
        // A null result and an empty list are treated alike: zero friends shows the tip and hides
        // the list, and one or more friends does the opposite. getFriendList() must not return
        // null for a non-null view.
        if (friendListView == null || friendListView.getFriendList().size() == 0) {
            mEmptyTip.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyTip.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateRecyclerView(IFriendListView friendListView) {
        // A null result leaves the previous rows in place, and only the tip and visibility change.
        if (friendListView != null) {
            mAdapter.setNewData(friendListView.getFriendList());
        }
    }

    public static void showActivity(Activity mActivity) {
        try {
            // Returns without doing anything for a null or finishing caller.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(mActivity, ShieldFriendActivity.class);
            mActivity.startActivity(intent);
            // overridePendingTransition has to come right after startActivity to apply to this
            // transition.
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); // Activity显示动画
        } catch (Exception e) {
            // Any failure is logged, never thrown, so callers need no error handling.
            Log.e(TAG, "showActivity", e);
        }
    }
}
