/*
 * Lists new friends in a vertical list with dividers. initData subscribes to FriendManager's
 * friend subject and reloads the whole list on every emission, plus once at start. Each load runs
 * querySingleNewFriendList on an io thread and replaces the adapter's data on the main thread.
 * Both the subject subscription and each query's Disposable are added to the inherited
 * mDisposable.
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
public class NewFriendActivity extends BaseActivity {

    private static final String TAG = "NewFriendActivity";

    private RecyclerView mRecyclerView;
    private FriendAdapter mAdapter;

    /**
     * Nothing is read from the intent or the saved state, because the screen needs no arguments.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_new_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangByKey("132514"));
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.ecg_chatui_new_friend_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick");
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        // The emitted friend id is not used, so any change triggers a full reload. No scheduler is
        // set here, so accept runs on whatever thread emits, while queryData moves the query to io
        // and the result to the main thread.
        mDisposable.add(FriendManager.getInstance().getFriendSubject()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String friendId) {
                        Log.d(TAG, "accept");
                        queryData();
                    }
                }));
        // Initial load, so the list fills without waiting for a friend event.
        queryData();
    }

    private void queryData() {
        Log.d(TAG, "queryData");
        Single<IFriendListView> single = FriendManager.getInstance().querySingleNewFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The Disposable is captured in onSubscribe and added to mDisposable, so every query,
        // including the ones started by friend events, is tracked there.
        single.subscribeWith(new SingleObserver<IFriendListView>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IFriendListView friendListView) {
                updateRecyclerView(friendListView);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "queryData", e);

            }
        });
    }

    private void updateRecyclerView(IFriendListView friendListView) {
        // A null result keeps the current list; otherwise setNewData replaces it entirely.
        if (friendListView != null) {
            mAdapter.setNewData(friendListView.getFriendList());
        }
    }

    public static void showActivity(Activity activity) {
        try {
            // Does nothing when the caller is null or finishing, and failures to start the
            // activity are logged, not thrown.
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, NewFriendActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
