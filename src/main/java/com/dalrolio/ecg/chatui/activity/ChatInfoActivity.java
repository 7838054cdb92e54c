/*
 * Shows the information screen for one conversation: a four-column member grid and a settings
 * list, both hidden until data arrives. The conversation id and type come from the launching
 * intent or from saved state, and are then looked up through FriendManager on an IO thread. The
 * result is delivered on the main thread, fills both lists and is kept in mFriendView. Tapping the
 * add-member tile opens a chooser seeded with the current friend's id. When the chooser returns
 * OK, the chosen ids plus that friend's id go to GroupManager to create a group.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.ChatSettingAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class ChatInfoActivity extends BaseActivity {
    private static final String TAG = "ChatInfoActivity";

    /**
     * Request code that onActivityResult matches to recognise a reply from the member chooser
     * opened by showMemberChoiceActivity.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;
    /**
     * The same keys are used for the intent extras written by showActivity and for the saved-state
     * bundle, so both restore paths read identical names.
     */
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";

    private String mConversationId;
    private int mConversationType;
    /**
     * Set only after a successful query; stays null until then, and both member-choice methods
     * then skip adding the friend's id.
     */
    private IFriendView mFriendView;

    private LinearLayout mMemberContainer;
    private RecyclerView mMemberView;
    private GroupMemberAdapter mMemberAdapter;
    private GridLayoutManager mMemberManager;

    private LinearLayout mSettingContainer;
    private RecyclerView mSettingView;
    private ChatSettingAdapter mSettingAdapter;
    private LinearLayoutManager mSettingManager;

    /**
     * When savedInstanceState is not null, the saved bundle takes precedence over the intent, so a
     * recreated activity keeps the values written in onSaveInstanceState. A missing type defaults
     * to 0.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        // A null or empty conversation id has nothing to look up, so the activity closes itself.
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_friend_chat_info);
    }

    @Override
    protected void initView() {
        initMemberRecyclerView();
        initSettingRecyclerView();
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        // The title text is looked up by language key rather than taken from a string resource.
        mActionbar.setTitle(LanguageManager.getLangByKey("132511"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the chooser is handled; a cancelled chooser or any other request
        // code is ignored. The selected ids are read from the "extra_result" list extra.
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == RESULT_OK) {
            onMemberChoiceResult(data.getStringArrayListExtra("extra_result"));
        }
    }

    private void initMemberRecyclerView() {
        mMemberContainer = findViewById(R.id.ecg_chatui_chat_info_member_container);
        mMemberView = findViewById(R.id.ecg_chatui_chat_info_member_list);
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
                IFriendView itemView = (IFriendView) adapter.getItem(position);
                // Only the trailing add-member tile reacts to a click; tapping the friend's own
                // tile just logs.
                if (itemView != null && itemView instanceof BaseFriendItem.AddMemberItem) {
                    showMemberChoiceActivity();
                } else {
                    Log.e(TAG, "onItemClick itemView or conversation is null!");
                }
            }
        });
    }

    private void initSettingRecyclerView() {
        mSettingContainer = findViewById(R.id.ecg_chatui_chat_info_setting_container);
        mSettingView = findViewById(R.id.ecg_chatui_chat_info_setting_list);
        mSettingManager = new LinearLayoutManager(this);
        mSettingView.setLayoutManager(mSettingManager);
        mSettingAdapter = new ChatSettingAdapter();
        mSettingView.setAdapter(mSettingAdapter);
        mSettingView.setItemAnimator(new DefaultItemAnimator());
        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Setting rows have no click action yet beyond logging the position.
                Log.d(TAG, "onItemClick position:" + position);
            }
        });
    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");
        // The query runs on the IO scheduler and its result is observed on the Android main
        // thread, so updateFriend can touch views directly.
        Single<IFriendView> single = FriendManager.getInstance().querySingleFriend(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        single.subscribe(new SingleObserver<IFriendView>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "onSubscribe");
                // The subscription is added to mDisposable so it can be disposed along with the
                // activity's other subscriptions.
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IFriendView friend) {
                updateFriend(friend);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "querySingleFriend onError", e);
            }
        });
    }

    private void updateFriend(IFriendView friendView){
        // A null result leaves both containers and mFriendView unchanged.
        if (friendView != null) {
            mFriendView = friendView;
            updateMemberView(friendView);
            updateSettingView(friendView);
        }
    }

    private void updateMemberView(IFriendView friendView) {
        mMemberContainer.setVisibility(View.VISIBLE);
        // The grid always holds exactly two items: the friend, followed by the add-member tile.
        // For example, the friend lands at position 0 and the tile at position 1.
        List<IFriendView> data = new ArrayList<>(2);
        data.add(friendView);
        data.add(new BaseFriendItem.AddMemberItem());
        mMemberAdapter.setNewData(data);
    }

    private void updateSettingView(IFriendView friendView) {
        // The settings container is shown only when the friend reports settings, and is hidden
        // otherwise.
        if (friendView.hasSetting()) {
            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingAdapter.setNewData(friendView.getSettings());
        } else {
            mSettingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The list comes from the chooser's result intent and is changed in place.
     */
    private void onMemberChoiceResult(final List<String> members) {
        Log.d(TAG, "onMemberChoiceResult members");
        // An empty or missing selection creates no group.
        if (members == null || members.isEmpty()) {
            return;
        }
        // The current friend's id is appended to the chosen ids. For example, chosen ["a","b"]
        // with friend id "f" becomes ["a","b","f"] before createGroup is called with 2.
        if (mFriendView != null && mFriendView.getFriend() != null) {
            String id = mFriendView.getFriend().getFriendId();
            if (!TextUtils.isEmpty(id)) {
                members.add(id);
            }
        }
        Log.d(TAG, "onMemberChoiceResult members:" + members.size());
        GroupManager.getInstance().createGroup(members, 2);
    }

    private void showMemberChoiceActivity(){
        // The current friend's id is passed in as the initial member list, so the chooser starts
        // with that friend included.
        ArrayList<String> members = new ArrayList<>();
        if (mFriendView != null && mFriendView.getFriend() != null) {
            String id = mFriendView.getFriend().getFriendId();
            if (!TextUtils.isEmpty(id)) {
                members.add(id);
            }
        }
        FriedChoiceActivity.showActivityForResult(ChatInfoActivity.this, REQUEST_CODE_CHOICE_MEMBER,
                members);
    }

    /**
     * Public entry point: it puts the id and type into the extras read by initData(Bundle) and
     * slides the new screen in from the right.
     */
    public static void showActivity(Activity context, String conversationId, int conversationType) {
        try {
            // Nothing is started from a null or finishing activity. Any exception thrown while
            // starting is logged rather than propagated to the caller.
            if (context != null && !context.isFinishing()) {
                Intent intent = new Intent(context, ChatInfoActivity.class);
                intent.putExtra(ID, conversationId);
                intent.putExtra(TYPE, conversationType);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
