/*
 * Shows one group conversation's details: title and avatar, a grid of members with an add tile,
 * the rename row, a settings list and a quit button. The conversation id and type come from the
 * launching intent or from saved state. Two streams feed the views. One is a one-shot group query,
 * which is re-run whenever membership changes. The other is a shared group-event subject whose
 * maps are filtered to this conversation and turned into UI changes or into finishing the screen.
 * User actions such as rename, quit and add members are passed to the loaded IGroupView, and the
 * screen updates only when the matching group event arrives back.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.ChatSettingAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class GroupChatInfoActivity extends BaseActivity {

    private static final String TAG = "GroupChatInfoActivity";

    /**
     * These keys are used both for the launch intent extras (see showActivity) and for the
     * saved-instance bundle, so the two paths always read the same names.
     */
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";
    /**
     * Identifies the member-picker result in onActivityResult; the picker is launched from
     * showMemberChoiceActivity.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    /**
     * Caps the member grid at 16 tiles, including the add tile when it is shown. With 4 columns
     * this gives at most 4 rows.
     */
    private static final int MAX_MEMBER = 16;

    private String mConversationId;
    private int mConversationType;
    /**
     * Set only by updateGroup after a successful, non-empty query. Until then, rename, quit and
     * add-member actions do nothing.
     */
    private IGroupView mGroupView;

    private AvatarView mAvatarView;
    private TextView mNameView;

    private LinearLayout mMemberContainer;
    private GroupMemberAdapter mMemberAdapter;
    private GridLayoutManager mMemberManager;
    private RecyclerView mMemberView;
    private TextView mAllMemberView;

    private LinearLayout mEditNameContainer;
    private TextView mEditNameTitleView;
    private TextView mEditNameView;
    private ImageView mEditNameButton;

    private LinearLayout mSettingContainer;
    private RecyclerView mSettingView;
    private LinearLayoutManager mSettingManager;
    private ChatSettingAdapter mSettingAdapter;

    private LinearLayout mQuitContainer;
    private TextView mQuitView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On a fresh launch the id and type come from the intent, and a missing type defaults to
        // 0. After recreation they come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }

        // Without an id there is nothing to query, so the screen is closed. finish() only requests
        // closing; this method still returns normally.
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_group_chat_info);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangByKey("132511"));
    }

    @Override
    protected void initView() {
        initAvatarAndNameView();
        initMemberRecyclerView();
        initEditNameView();
        initSettingRecyclerView();
        initQuitView();
    }

    /**
     * Subscribes to group events first and then starts the first query, so an event emitted while
     * the query runs is still handled. Both disposables go into the inherited mDisposable.
     */
    @Override
    protected void initData() {
        Log.d(TAG, "initData");

        // Events are consumed on the main thread because onHandleGroupAction touches views and may
        // call finish().
        mDisposable.add(GroupManager.getInstance()
                .getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) throws Exception {
                        onHandleGroupAction(map);
                    }
                }));

        queryData();
    }

    /**
     * Called on the first load and again after invite or kick events. Each call adds a new
     * disposable to mDisposable, and every successful result goes through updateGroup. Errors are
     * swallowed, so the previous views stay as they were.
     */
    private void queryData() {
        Log.d(TAG, "queryData");

        Single<IGroupView> single = GroupManager.getInstance().querySingleGroup(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        single.subscribe(new SingleObserver<IGroupView>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Log.d(TAG, "onSubscribe");
                mDisposable.add(disposable);
            }

            @Override
            public void onSuccess(IGroupView iGroupView) {
                updateGroup(iGroupView);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "querySingleGroup onError", throwable);
            }
        });
    }

    /**
     * Persists the id and type so that initData(Bundle) can restore them when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the member picker is handled. The chosen ids are read from
        // the "extra_result" string list.
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == RESULT_OK) {
            onMemberChoiceResult(data.getStringArrayListExtra("extra_result"));
        }
    }

    private void initAvatarAndNameView() {
        mAvatarView = (AvatarView) findViewById(R.id.ecg_chatui_avater_container);
        mNameView = (TextView) findViewById(R.id.ecg_chatui_chat_group_name);
    }

    private void initMemberRecyclerView() {
        mMemberContainer = (LinearLayout) findViewById(R.id.ecg_chatui_chat_group_member_container);
        mMemberView = (RecyclerView) findViewById(R.id.ecg_chatui_chat_group_member_list);
        // Four columns, matching MAX_MEMBER = 16, which fills four full rows.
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
                // Only the synthetic add tile reacts to a click. Tapping a real member just logs.
                if (itemView != null && itemView instanceof BaseFriendItem.AddMemberItem) {
                    showMemberChoiceActivity();
                } else {
                    Log.e(TAG, "onItemClick itemView or conversation is null!");
                }
            }
        });

        mAllMemberView = (TextView) findViewById(R.id.ecg_chatui_chat_group_member_expand);
        mAllMemberView.setText(LanguageManager.getLangByKey("115672"));
        // Opens the full member list for the same conversation. This link is made visible only
        // when some members were cut from the grid.
        mAllMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick");
                GroupMemberActivity.showActivity(GroupChatInfoActivity.this, mConversationId, mConversationType);
            }
        });

    }

    private void initSettingRecyclerView() {
        mSettingContainer = (LinearLayout) findViewById(R.id.ecg_chatui_chat_group_setting_container);
        mSettingView = (RecyclerView) findViewById(R.id.ecg_chatui_chat_group_setting_list);
        mSettingManager = new LinearLayoutManager(this);
        mSettingView.setLayoutManager(mSettingManager);
        mSettingAdapter = new ChatSettingAdapter();
        mSettingView.setAdapter(mSettingAdapter);
        mSettingView.setItemAnimator(new DefaultItemAnimator());
        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "onItemClick position:" + position);
            }
        });
    }

    private void initEditNameView() {
        mEditNameContainer = (LinearLayout) findViewById(R.id.ecg_chatui_chat_group_name_container);
        mEditNameTitleView = (TextView) findViewById(R.id.ecg_chatui_chat_eidt_name_title);
        mEditNameView = (TextView) findViewById(R.id.ecg_chatui_chat_eidt_name_content);
        mEditNameButton = (ImageView) findViewById(R.id.ecg_chatui_chat_eidt_name_button);

        mEditNameTitleView.setText(LanguageManager.getLangByKey("165222"));
        // The name text and the pencil button open the same dialog.
        mEditNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameGroupDialog();
            }
        });
        mEditNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameGroupDialog();
            }
        });
    }

    private void initQuitView() {
        mQuitContainer = (LinearLayout) findViewById(R.id.ecg_chatuichat_group_quit_button_container);
        mQuitView = (TextView) findViewById(R.id.ecg_chatuichat_group_quit_button);
        mQuitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitGroupDialog();
            }
        });
    }

    private void updateGroup(IGroupView iGroupView) {
        // A null result or a result without a group leaves both mGroupView and all views
        // unchanged.
        if (iGroupView == null || iGroupView.getGroup() == null) {
            return;
        }

        mGroupView = iGroupView;

        // Every section is refreshed from the same IGroupView, so a re-query after an invite or
        // kick redraws the title, members, rename row, settings and quit button together.
        updateTitleView(iGroupView);
        updateMemberView(iGroupView);
        updateRenameGroupView(iGroupView);
        updateSettingView(iGroupView);
        updateQuitView(iGroupView);
    }

    private void updateTitleView(IGroupView iGroupView) {
        mNameView.setText(iGroupView.getTitle());
        iGroupView.setAvatar(mAvatarView);
    }

    private void updateMemberView(IGroupView iGroupView) {
        if (iGroupView.hasMember()) {
            mMemberContainer.setVisibility(View.VISIBLE);

            List<IFriendView> list = iGroupView.getMembers();
            // One slot is kept for the add tile when adding is allowed. For example, with adding
            // enabled and 20 members, num is 15: the grid shows members 0 to 14 plus the add tile
            // (16 tiles), and the see-all link is shown because 20 > 15. With 15 members the grid
            // is the same but the link is hidden.
            int num = iGroupView.addMemberEnable() ? MAX_MEMBER - 1 : MAX_MEMBER;
            boolean showAll = list.size() > num ? true : false;
            List<IFriendView> temp = new ArrayList<>(MAX_MEMBER);
            // subList with min(size, num) avoids an out-of-range index when there are fewer
            // members than slots.
            temp.addAll(list.subList(0, Math.min(list.size(), num)));
            if (iGroupView.addMemberEnable()) {
                temp.add(new BaseFriendItem.AddMemberItem());
            }
            mMemberAdapter.setNewData(temp);
            mAllMemberView.setVisibility(showAll ? View.VISIBLE : View.GONE);
        } else {
            mMemberContainer.setVisibility(View.GONE);
        }
    }

    private void updateRenameGroupView(IGroupView iGroupView) {
        if (iGroupView.renameEnable()) {
            mEditNameContainer.setVisibility(View.VISIBLE);
            mEditNameView.setText(iGroupView.getTitle());
        } else {
            mEditNameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the group_rename event. It writes the new name into both the header and the rename
     * row, and shows the row without checking renameEnable.
     */
    private void updateRenameGroupView(String name) {
        mNameView.setText(name);
        mEditNameContainer.setVisibility(View.VISIBLE);
        mEditNameView.setText(name);
    }

    private void updateSettingView(IGroupView iGroupView) {
        if (iGroupView.hasSetting()) {
            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingAdapter.setNewData(iGroupView.getSettings());
        } else {
            mSettingContainer.setVisibility(View.GONE);
        }
    }

    private void updateQuitView(IGroupView iGroupView) {
        if (iGroupView.quiteEnable()) {
            mQuitContainer.setVisibility(View.VISIBLE);
            mQuitView.setText(LanguageManager.getLangByKey("105344"));
        } else {
            mQuitContainer.setVisibility(View.GONE);
        }
    }

    private void showRenameGroupDialog() {
        Log.d(TAG, "showRenameGroupDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatInfoActivity.this);
        builder.setTitle(LanguageManager.getLangByKey("110001"));

        final EditText input = new EditText(GroupChatInfoActivity.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton(LanguageManager.getLangByKey("confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // renameGroup only forwards the text to the group. The visible name changes later,
                // when the group_rename event comes back through onHandleGroupAction.
                String text = input.getText().toString();
                renameGroup(text);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(LanguageManager.getLangByKey("cancel_btn_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.show();
    }

    /**
     * Does nothing if no group has loaded yet, because mGroupView is still null.
     */
    private void renameGroup(String name) {
        Log.d(TAG, "renameGroup name:" + name);

        if (mGroupView != null) {
            mGroupView.renameGroup(name);
        }
    }

    private void showQuitGroupDialog() {
        Log.d(TAG, "showQuitGroupDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatInfoActivity.this);
        builder.setTitle(LanguageManager.getLangByKey("105350"));

        builder.setPositiveButton(LanguageManager.getLangByKey("confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                quitGroup();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(LanguageManager.getLangByKey("cancel_btn_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.show();
    }

    /**
     * The screen is not closed here. It closes when the group_quit event for this conversation
     * arrives.
     */
    private void quitGroup() {
        Log.d(TAG, "quitGroup");

        if (mGroupView != null) {
            mGroupView.quiteGroup();
        }
    }

    /**
     * The new members are not added to the grid here. The group_invite event that follows triggers
     * queryData, which redraws the grid.
     */
    private void onMemberChoiceResult(List<String> list) {
        Log.d(TAG, "onMemberChoiceResult members:" + list.size());

        if (mGroupView != null) {
            mGroupView.addMembers(list);
        }
    }

    /**
     * Accepts an event only if it carries a non-empty group_arg_id equal to this screen's
     * conversation id. Null or empty maps are rejected.
     */
    private boolean checkGroupMap(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            String id = map.get("group_arg_id");
            if (!TextUtils.isEmpty(id)) {
                return id.equals(mConversationId);
            }
        }

        return false;
    }

    private void onHandleGroupAction(Map<String, String> map) {
        if (checkGroupMap(map)) {
            String id = map.get("group_arg_id");
            String action = map.get("action_name");

            Log.d(TAG, "onHandleGroupAction groupId:" + id + ", action:" + action);
            // A rename updates the name in place without a re-query.
            if ("group_rename".equals(action)) {
                String name = map.get("group_arg_name");
                updateRenameGroupView(name);
            } else if ("group_invite".equals(action)) {
                queryData();
            } else if ("group_quit".equals(action)) {
                Intent data = new Intent();
                data.putExtra("flag_finish", true);
                setResult(RESULT_OK, data);
                finish();
            } else if ("group_kick".equals(action)) {
                // The kicked members string is checked against the current user. If the current
                // user was kicked, the screen finishes the same way as on quit; otherwise the
                // member list is re-queried.
                String members = map.get("group_arg_members");
                if (ChatUIHelper.isCurrentUser(members)) {
                    Intent data = new Intent();
                    data.putExtra("flag_finish", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    queryData();
                }
            }
        }
    }

    /**
     * Sends the ids of the current members to the picker as already selected. Null items, items
     * without a friend and empty ids are skipped. The picker's answer returns through
     * onActivityResult with REQUEST_CODE_CHOICE_MEMBER.
     */
    private void showMemberChoiceActivity() {
        ArrayList<String> prevSelected = new ArrayList<>();
        if (mGroupView != null && mGroupView.getMembers() != null) {
            List<IFriendView> list = mGroupView.getMembers();
            for (IFriendView friendView : list) {
                if (friendView != null && friendView.getFriend() != null) {
                    String id = friendView.getFriend().getFriendId();
                    if (!TextUtils.isEmpty(id)) {
                        prevSelected.add(id);
                    }
                }
            }
        }
        FriedChoiceActivity.showActivityForResult(this, REQUEST_CODE_CHOICE_MEMBER, prevSelected);
    }

    /**
     * Does nothing for a null or finishing caller. REORDER_TO_FRONT brings an existing instance in
     * the task forward instead of stacking another one. Any launch exception is logged, not
     * thrown.
     */
    public static void showActivity(Activity activity, String id, int type) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, GroupChatInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(ID, id);
                intent.putExtra(TYPE, type);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }

    /**
     * Same launch as showActivity, but the result comes back to the caller under requestCode, for
     * example flag_finish after a quit or kick.
     */
    public static void showActivityForResult(Activity activity, String id, int type, int requestCode) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, GroupChatInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(ID, id);
                intent.putExtra(TYPE, type);
                activity.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }

}
