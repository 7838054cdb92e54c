/*
 * Hosts the chat home screen as four tabs (conversations, friends, timeline, profile) whose
 * fragments are all added once into one container and then switched by showing one and hiding the
 * rest. The selected tab index is saved across recreation, and on restore the fragments are found
 * again by their class-name tags instead of being added twice. While the activity is resumed it
 * listens to GroupManager's group events and opens the new chat when the current user created a
 * group. The actionbar's add button starts a friend choice whose result is passed to
 * GroupManager.createGroup.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.ecg.chatui.developer.DeveloperClick;
import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.fragment.ProfileFragment;
import com.dalrolio.ecg.chatui.fragment.TimeLineFragment;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.widget.Actionbar;
import com.dalrolio.ecg.chatui.widget.BottomNavigation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private static final String CURRENT_TAG = "current_tab";

    /**
     * Tab indices are also positions in mFragments, and onNavigationSelect uses a reported value
     * directly as an index, so their order must match the array built in initFragment.
     */
    private static final int TAB_CONVERSATION = 0;
    private static final int TAB_FRIEND = 1;
    private static final int TAB_TIMELINE = 2;
    private static final int TAB_PROFILE = 3;

    /**
     * Replaced on every resume and disposed on pause, so group events are handled only while the
     * activity is in the foreground.
     */
    protected CompositeDisposable mDisposable;

    private Actionbar mActionbar;
    private Fragment[] mFragments;

    private BottomNavigation mNavigationView;

    private int mCurrentTab = TAB_CONVERSATION;

    /**
     * Request code passed to FriedChoiceActivity; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_main);
        // The fragments must exist and mCurrentTab must be restored before onNavigationSelect
        // shows the saved tab.
        initFragment(savedInstanceState);
        initView();
        onNavigationSelect(mCurrentTab);
        MaskWordManager.showDialog(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAG, mCurrentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDisposable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearDisposable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the member choice is handled; the chosen ids are read from the
        // "extra_result" string list extra.
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER) {
            if(resultCode == Activity.RESULT_OK) {
                List<String> members = data.getStringArrayListExtra("extra_result");
                onMemberChoiceResult(members);
            }
        }
    }

    private void initDisposable() {
        // Disposing any earlier composite first keeps a second resume without a pause from leaving
        // an old group subscription alive. A new CompositeDisposable is needed because a disposed
        // one immediately disposes anything added to it.
        clearDisposable();
        mDisposable = new CompositeDisposable();
        mDisposable.add(GroupManager.getInstance().getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> groupMap) {
                        onHandleGroupAction(groupMap);
                    }
                }));
    }

    private void onHandleGroupAction(Map<String, String> groupMap) {
        try {
            // Acts only while the conversation tab is selected, and only for a "group_create"
            // event with a non-empty id whose creator is the current user; every other event is
            // ignored.
            if (mCurrentTab == 0 && groupMap != null && !groupMap.isEmpty()) {
                final String groupId = groupMap.get("group_arg_id");
                final String action = groupMap.get("action_name");
                if (!TextUtils.isEmpty(groupId) && "group_create".equals(action)) {
                    String creator = groupMap.get("group_arg_creator");
                    if (GroupManager.getInstance().isCurrentCreator(creator)) {
                        Log.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + action);
                        String type = groupMap.get("group_arg_type");
                        // The type arrives as a string, so a missing or non-numeric value makes
                        // parseInt throw; the catch below logs that and no chat is opened.
                        ChatActivity.showActivity(this, groupId, Integer.parseInt(type));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onHandleGroupAction", e);
        }
    }

    private void clearDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // First launch: all four fragments are added hidden in one transaction and tagged with
        // their class names, so a recreated activity can find them.
        if(savedInstanceState == null) {
            Fragment conversationFragment = ConversationFragment.newInstance();
            Fragment friendFragment = FriendFragment.newInstance();
            Fragment timelineFragment = TimeLineFragment.newInstance();
            Fragment profileFragment = ProfileFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, conversationFragment, ConversationFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, friendFragment, FriendFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, timelineFragment, TimeLineFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, profileFragment, ProfileFragment.class.getName())
                    .hide(conversationFragment)
                    .hide(friendFragment)
                    .hide(timelineFragment)
                    .hide(profileFragment)
                    .commit();

            mFragments = new Fragment[]{conversationFragment, friendFragment, timelineFragment, profileFragment};
            mCurrentTab = TAB_CONVERSATION;
        } else {
            // After recreation the fragment manager has already restored the fragments, so they
            // are looked up by tag; adding new ones here would stack duplicates in the container.
            Fragment conversationFragment = getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
            Fragment friendFragment = getSupportFragmentManager().findFragmentByTag(FriendFragment.class.getName());
            Fragment timelineFragment = getSupportFragmentManager().findFragmentByTag(TimeLineFragment.class.getName());
            Fragment profileFragment = getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());

            mFragments = new Fragment[]{conversationFragment, friendFragment, timelineFragment, profileFragment};
            // Falls back to the conversation tab if no tab was saved.
            mCurrentTab = savedInstanceState.getInt(CURRENT_TAG, TAB_CONVERSATION);
        }
    }

    private void initView() {
        mActionbar = (Actionbar) findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setOnClickListener(this);

        mNavigationView = (BottomNavigation) findViewById(R.id.ecg_chatui_bottombar);
        // Each tab's availability comes from ChatUIManager's flags, passed in the same order as
        // the tab indices.
        mNavigationView.setEnable(ChatUIManager.isMessageEnable(),
                ChatUIManager.isFriendEnable(),
                ChatUIManager.isTimeLineEnable(),
                ChatUIManager.isProfileEnable());
        mNavigationView.setNavigationListener(new BottomNavigation.NavigationListener() {
            @Override
            public void onNavigationSelect(int navigation) {
                MainActivity.this.onNavigationSelect(navigation);
            }
        });
    }

    /**
     * Shows the fragment at index navigation and hides every other one in a single transaction,
     * then updates the actionbar. A value outside 0 to 3 hides all fragments and leaves the title
     * unchanged, because no branch in setActionbar matches it.
     */
    private void onNavigationSelect(int navigation) {
        Log.d(TAG, "onNavigationSelect navigation: " + navigation);
        mCurrentTab = navigation;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == mCurrentTab) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
        setActionbar();
    }

    private void setActionbar() {
        if (mCurrentTab == TAB_CONVERSATION) {
            if (ChatUIManager.enableChatTitleDialog()) {
                mActionbar.setTitle(LanguageManager.getLangByKey("164322"));
            } else {
                mActionbar.setTitle(LanguageManager.getLangByKey("115791"));
            }
            // Only the conversation tab can show the add button, and only when groups are enabled;
            // the other tabs turn it off, so switching tabs never leaves it visible.
            mActionbar.setAddEnable(ChatUIManager.isGroupEnable());
            mActionbar.setOnDeveloperClick(new DeveloperClick());
        } else if (mCurrentTab == TAB_FRIEND) {
            mActionbar.setTitle(LanguageManager.getLangByKey("132512"));
            mActionbar.setAddEnable(false);
        } else if (mCurrentTab == TAB_TIMELINE) {
            mActionbar.setTitle(LanguageManager.getLangByKey("132513"));
            mActionbar.setAddEnable(false);
        } else if (mCurrentTab == TAB_PROFILE) {
            mActionbar.setTitle(LanguageManager.getLangByKey("个人信息"));
            mActionbar.setAddEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the actionbar's add, back and close buttons, which are told apart by
        // view id.
        if (v.getId() == R.id.ecg_chatui_actionbar_add) {
            onAddClick();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_back) {
            onBack();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
            onClose();
        }
    }

    private void onAddClick() {
        // The add button starts a group member choice only from the conversation tab.
        if (mCurrentTab == TAB_CONVERSATION) {
            startGroupMemberChoice();
        }
    }

    /**
     * Forwards an unread count to the bottom navigation bar.
     */
    public void updateUnreadCount(int count) {
        mNavigationView.setUnreadCount(count);
    }

    public void startGroupMemberChoice() {
        FriedChoiceActivity.showActivityForResult(this, REQUEST_CODE_CHOICE_MEMBER);
    }

    private void onMemberChoiceResult(List<String> members) {
        Log.d(TAG, "onMemberChoiceResult members:" + members.size());
        GroupManager.getInstance().createGroup(members, 1);
    }

    public static void showActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity
                // and delivers the intent to that instance instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }
    }
}
