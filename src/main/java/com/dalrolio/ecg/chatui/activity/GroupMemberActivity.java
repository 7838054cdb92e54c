/*
 * Shows the members of one group conversation in a four-column grid. The conversation id and type
 * arrive as intent extras through showActivity and are kept across recreation by
 * onSaveInstanceState. They drive a GroupManager query that runs on an io thread and delivers its
 * result on the main thread, and the query's Disposable is added to the inherited mDisposable. A
 * successful result sets the actionbar title with the member count and hands the member list to
 * the adapter.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class GroupMemberActivity extends BaseActivity {

    private static final String TAG = "GroupMemberActivity";
    /**
     * Extra and saved-state keys; showActivity, initData(Bundle) and onSaveInstanceState must all
     * use the same pair, or the id is lost when the activity is recreated.
     */
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";

    private String mConversationId;
    private int mConversationType;

    private RecyclerView mMemberView;
    private GridLayoutManager mMemberManager;
    private GroupMemberAdapter mMemberAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fresh launch reads the intent, while a recreated activity reads the values written by
        // onSaveInstanceState, so the id survives recreation without the intent; a missing type
        // reads as 0 on either path.
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }

        // A null or empty id means there is no group to query, so the screen is closed.
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_group_members);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangByKey("132515"));
    }

    @Override
    protected void initView() {
        initMemberRecyclerView();
    }

    /**
     * Queries the group named by mConversationId and mConversationType, which initData(Bundle)
     * fills in, off the main thread and observes on the main thread so that updateGroup can touch
     * views.
     */
    @Override
    protected void initData() {
        Single<IGroupView> single = GroupManager.getInstance().querySingleGroup(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        single.subscribe(new SingleObserver<IGroupView>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "onSubscribe");
                // Registering the subscription in mDisposable lets it be disposed together with
                // the activity's other subscriptions.
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IGroupView groupView) {
                updateGroup(groupView);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "querySingleGroup onError", e);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initMemberRecyclerView() {
        mMemberView = (RecyclerView)findViewById(R.id.ecg_chatui_group_members_list);

        // Four members per row.
        mMemberManager = new GridLayoutManager(this, 4);
        mMemberView.setLayoutManager(mMemberManager);
        mMemberAdapter = new GroupMemberAdapter();
        mMemberView.setAdapter(mMemberAdapter);
        mMemberView.setItemAnimator(new DefaultItemAnimator());
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
            }
        });
    }

    private void updateGroup(IGroupView groupView) {
        // A null view, or one without a group, leaves the title and the list as they were.
        if (groupView != null && groupView.getGroup() != null) {
            updateMemberView(groupView);
        }
    }

    private void updateMemberView(IGroupView groupView) {
        final List<IFriendView> members = groupView.getMembers();
        String title = LanguageManager.getLangByKey("115672");
        // For example, five members give the localized text followed by "(5)"; a null or empty
        // list shows the plain text.
        if (members != null && !members.isEmpty()) {
            title = title + "(" + members.size() + ")";
        }
        mActionbar.setTitle(title);
        // setNewData replaces the adapter's whole list rather than appending to it.
        mMemberAdapter.setNewData(groupView.getMembers());
    }

    public static void showActivity(Activity activity, String conversationId, int conversationType) {
        // Does nothing when the caller is null or finishing, and any exception from starting the
        // activity is logged instead of thrown.
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, GroupMemberActivity.class);
                intent.putExtra(ID, conversationId);
                intent.putExtra(TYPE, conversationType);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
