/*
 * Lists the user's groups in a vertical list and opens the matching chat when a row is tapped. On
 * start it runs one background query for the group list and puts the result in the adapter on the
 * main thread. On tap, the group's type code is converted into the item type that ChatActivity
 * takes. Pressing back also opens ChatFriendActivity before the normal back handling.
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
import com.dalrolio.ecg.chatui.adapter.GroupListAdapter;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class GroupListActivity extends BaseActivity {

    private static final String TAG = "GroupListActivity";

    private RecyclerView mRecyclerView;
    private GroupListAdapter mAdapter;
    private IGroupListView mGroupList;

    /**
     * Needs no launch extras, so there is nothing to restore.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void createView() {
        // Reuses the new-friend screen's layout. The list is found through that layout's
        // RecyclerView id in initView.
        setContentView(R.layout.ecg_chatui_activity_new_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangByKey("132515"));
    }

    /**
     * ChatFriendActivity is opened before the normal back handling runs.
     */
    @Override
    protected void onBack() {
        ChatFriendActivity.showActivity(this);
        super.onBack();
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.ecg_chatui_new_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new GroupListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick");

                // Rows without a group are ignored, so a tap only opens a chat when both the item
                // and its group exist.
                IGroupView itemView = (IGroupView) mAdapter.getItem(position);
                if (itemView != null && itemView.getGroup() != null) {

                    IGroup conversation = itemView.getGroup();
                    showChatActivity(conversation.getGroupId(), conversation.getType());
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");

        // A single query runs on the io scheduler and delivers on the main thread, because
        // updateGroupList writes to the adapter. Errors are logged and leave the list empty.
        Single<IGroupListView> single = GroupManager.getInstance().querySingleGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        single.subscribeWith(new SingleObserver<IGroupListView>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mDisposable.add(disposable);
            }

            @Override
            public void onSuccess(IGroupListView iGroupListView) {
                updateGroupList(iGroupListView);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "querySingleGroupList onError", throwable);
            }
        });
    }

    private void updateGroupList(IGroupListView groupList) {
        Log.d(TAG, "updateGroupList:" + groupList.getGroupList().size());

        // If the same list object is delivered again, the adapter is not reloaded. A different
        // object replaces the adapter data.
        if (groupList != mGroupList) {
            mGroupList = groupList;
            mAdapter.replaceData(groupList.getGroupList());
        }
    }

    private void showChatActivity(String conversationId, int conversationType) {
        // For example, conversationType 1 gives 5, 2 gives 6 and 5 gives 7. Any other value, such
        // as 0 or 3, falls through to 4.
        int type;

        // Map the group type to the chat item type
        if (conversationType == 1) {
            type = 5;
        } else if (conversationType == 2) {
            type = 6;
        } else if (conversationType == 5) {
            type = 7;
        } else {
            type = 4;
        }

        ChatActivity.showActivity(this, conversationId, type);
    }

    /**
     * Does nothing for a null or finishing caller. Launch exceptions are logged, not thrown.
     */
    public static void showActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, GroupListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }

}
