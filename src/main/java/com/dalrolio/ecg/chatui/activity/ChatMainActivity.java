/*
 * Hosts the chat list screen: three pages (country, alliance, custom) in a ViewPager that stays in
 * step with a tab strip in both directions. The starting tab and the battle and world-chp-team
 * flags come from the launch intent or from saved state, and the flags decide two of the tab
 * titles. While the screen is resumed, a CompositeDisposable holds the group-event subscription
 * and any notice queries; onPause disposes it and the next onResume builds a new one. Action bar
 * clicks are routed by view id to back, close, choice, notice and group-creation handlers. The
 * static showActivity maps a conversation type to a tab and launches the screen.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.ecg.chatui.adapter.ChatMainAdapter;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountrySystemConversation;
import com.dalrolio.ecg.chatui.developer.DeveloperClick;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatListUIManager;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BattleItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.WorldChpTeamItem;
import com.dalrolio.ecg.chatui.widget.Actionbar;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import skin.support.annotation.Skinable;

@Skinable
public class ChatMainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * This key is used for both the launch intent extra and the saved-state bundle, so a fresh
     * launch and a recreation read the starting tab under the same name; the two flag keys below
     * work the same way.
     */
    private static final String CURRENT_TAG = "current_tab";
    private static final String BATTLE_ARGS = "battle_args";
    private static final String WORLD_CHP_TEAM_ARGS = "world_chp_team_args";
    /**
     * onActivityResult checks this code, so only results from the member chooser started by
     * startGroupMemberChoice are handled.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    private static final String TAG = "ChatMainActivity";
    /**
     * Sizes both the adapter and the titles array; the three tab indices below must stay within 0
     * to TAB_COUNT - 1 because getTitles writes by index.
     */
    public static final int TAB_COUNT = 3;
    public static final int TAB_COUNTRY = 0;
    public static final int TAB_ALLIANCE = 1;
    public static final int TAB_CUSTOM = 2;

    private Actionbar mActionbar;
    private ChatTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ChatMainAdapter mAdapter;
    /**
     * Created in initDisposable on every resume and disposed in onPause; the notice queries add
     * their subscriptions here so a pause cancels them.
     */
    protected CompositeDisposable mDisposable;

    private View mRedPackageContainer;
    private ImageView mRedPackageTipView;

    /**
     * Starting page index, read in initData and saved in onSaveInstanceState; it is not updated
     * when the user switches pages.
     */
    private int mCurrentTab;
    /**
     * When true, the country tab shows the battle title instead of the normal country title;
     * enterBattle flips it.
     */
    private boolean mBattle;
    /**
     * When true, the alliance tab shows the world-chp-team title; it is mirrored into
     * ChatServiceController.isInWorldChpTeam.
     */
    private boolean mWorldChpTeam;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_chat_main);
        // initData must run before initView, because initView selects mCurrentTab and getTitles
        // reads the two flags.
        initData(savedInstanceState);
        initActionbarView();
        initView();
        MaskWordManager.showDialog(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current flag values keeps any toggles made by enterBattle or
        // enterWorldChpTeam across recreation.
        outState.putInt(CURRENT_TAG, mCurrentTab);
        outState.putBoolean(BATTLE_ARGS, mBattle);
        outState.putBoolean(WORLD_CHP_TEAM_ARGS, mWorldChpTeam);
    }

    @Override
    protected void onResume() {
        SDKLog.d(TAG, "onResume");
        super.onResume();
        // Marks the chat as active only while this screen is in the foreground; onPause sets it
        // back to false.
        TranslateHelper.setInChat(true);
        // Subscribes again on every resume because onPause disposed the previous subscriptions.
        initDisposable();
    }


    @Override
    protected void onPause() {
        SDKLog.d(TAG, "onPause");
        super.onPause();
        TranslateHelper.setInChat(false);
        // Disposing here stops group events and pending notice queries from reaching a paused
        // screen.
        clearDisposable();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the action bar back button, so the list UI manager is
        // cleared in both cases.
        onBack();
    }

    @Override
    public void finish() {
        SDKLog.d(TAG, "finish");
        super.finish();
    }

    @Override
    protected void onBack() {
        // Clears the list UI manager state before the base class handles leaving the screen;
        // onClose does the same.
        ChatListUIManager.getInstance().clearAll();
        super.onBack();
    }

    @Override
    protected void onClose() {
        ChatListUIManager.getInstance().clearAll();
        super.onClose();
    }


    @Override
    protected void onChoice(boolean choice) {
        super.onChoice(choice);
        SDKLog.d(TAG, "onChoice:" + choice);
        // The adapter and pager are created in initView; without them the choice state is not
        // forwarded anywhere.
        if (mAdapter == null || mViewPager == null) {
            return;
        }
        // Only the page currently shown receives the choice state.
        mAdapter.onChoice(mViewPager.getCurrentItem(), choice);
    }

    //========================= StartNoticeAction ==============================

    protected void onCountryNotice() {
        final Activity activity = this;
        // Loads the custom conversation list on an io thread, then on the main thread opens a
        // ChatActivity for each CountrySystemConversation in it. If none matches, nothing opens;
        // errors are ignored without a message.
        Single<IConversationListView> single = ConversationManager.getInstance().querySingleCustomConversationList();
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so that onPause cancels a query that has not finished yet.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView viewModel) {
                        List<IConversationView> list = viewModel.getConversions();
                        for (IConversationView view : list) {
                            if (view.getConversation() instanceof CountrySystemConversation) {
                                ChatActivity.showActivity(activity, view.getConversation());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    protected void onAllianceNotice() {
        final Activity activity = this;
        // Same flow as onCountryNotice, but it opens a chat for each AllianceSystemConversation in
        // the list.
        Single<IConversationListView> single = ConversationManager.getInstance().querySingleCustomConversationList();
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView viewModel) {
                        List<IConversationView> list = viewModel.getConversions();
                        for (IConversationView view : list) {
                            if (view.getConversation() instanceof AllianceSystemConversation) {
                                ChatActivity.showActivity(activity, view.getConversation());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    //========================= END StartNoticeAction ==============================

    /**
     * 设置tab的提示.
     *
     * @param tab   tab 下标
     * @param count 未读数
     */
    public void setTabTip(int tab, int count) {
        // The display mode comes from the chat setting: a null setting counts as mode 0, and the
        // indicator is hidden. Only the country and alliance tabs are handled; a call for
        // TAB_CUSTOM changes nothing.
        SDKLog.d(TAG, "setTabTip tab:" + tab + ", count:" + count);
        String tip = count + "";
        // Caps the label, e.g. a count of 150 shows as "99+" and a count of 5 as "5".
        if (count > 99) {
            tip = "99+";
        }

        // 提示类型: 1 显示红点, 2 显示数字, 其他不显示.
        if (tab == TAB_COUNTRY) {
            int countryTabTip = ConfigManager.getInstance().getChatSetting() == null ? 0 : ConfigManager.getInstance().getChatSetting().getCountryTabTip();
            if (countryTabTip == 1) {
                // Mode 1 shows only a dot, and only while count is above zero; the number is not
                // shown.
                mTabLayout.setIndicate(tab, count > 0);
            } else if (countryTabTip == 2) {
                // Mode 2 shows the capped number, again only while count is above zero.
                mTabLayout.setIndicate(tab, tip, count > 0);
            } else {
                mTabLayout.setIndicate(tab, false);
            }
        } else if (tab == TAB_ALLIANCE) {
            int allianceTabTip = ConfigManager.getInstance().getChatSetting() == null ? 0 : ConfigManager.getInstance().getChatSetting().getAllianceTabTip();
            if (allianceTabTip == 1) {
                mTabLayout.setIndicate(tab, count > 0);
            } else if (allianceTabTip == 2) {
                mTabLayout.setIndicate(tab, tip, count > 0);
            } else {
                mTabLayout.setIndicate(tab, false);
            }
        }

    }

    public boolean isSoftKeyBoardShow() {
        // Returns false until initView has created the adapter; after that it asks the fragment on
        // the current page.
        if (mAdapter != null) {
            return mAdapter.isSoftKeyBoardShow(mViewPager.getCurrentItem());
        }
        return false;
    }

    private void initDisposable() {
        // Disposes the previous composite first so a repeated resume never leaves an older group
        // subscription active.
        clearDisposable();
        // A disposed CompositeDisposable cannot hold new subscriptions, so a fresh one is created
        // on each resume.
        mDisposable = new CompositeDisposable();
        // Group events are delivered on the main thread because the handler may start an activity.
        Disposable disposable = GroupManager.getInstance().getGroupSubject().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> groupMap) throws Exception {
                        onHandleGroupAction(groupMap);
                    }
                });
        mDisposable.add(disposable);
    }

    private void clearDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    protected void initData(Bundle saveInstanceState) {
        // A null bundle means a fresh launch: the values come from the intent, with country tab
        // and both flags false as defaults.
        if (saveInstanceState == null) {
            mCurrentTab = getIntent().getIntExtra(CURRENT_TAG, TAB_COUNTRY);
            mBattle = getIntent().getBooleanExtra(BATTLE_ARGS, false);
            mWorldChpTeam = getIntent().getBooleanExtra(WORLD_CHP_TEAM_ARGS, false);
        } else {
            mCurrentTab = saveInstanceState.getInt(CURRENT_TAG, TAB_COUNTRY);
            mBattle = saveInstanceState.getBoolean(BATTLE_ARGS, false);
            mWorldChpTeam = saveInstanceState.getBoolean(WORLD_CHP_TEAM_ARGS, false);
        }
        // Publishes the flag to a static field that code outside this screen can read;
        // enterWorldChpTeam updates it too.
        ChatServiceController.isInWorldChpTeam = mWorldChpTeam;
    }

    public boolean isBattleEnter() {
        return mBattle;
    }

    public boolean isWorldChpTeamEnter() {
        return mWorldChpTeam;
    }

    private void initActionbarView() {
        mActionbar = (Actionbar) findViewById(R.id.ecg_chatui_actionbar);
        // Title and tab labels come from language keys through LanguageManager.
        mActionbar.setTitle(LanguageManager.getLangByKey("164322"));
        // The add button starts disabled; its click handler opens the member chooser.
        mActionbar.setAddEnable(false);
        mActionbar.setOnDeveloperClick(new DeveloperClick());
        // One listener serves every action bar button and dispatches on the clicked view's id;
        // other ids do nothing.
        mActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ecg_chatui_actionbar_back) {
                    onBack();
                } else if (v.getId() == R.id.ecg_chatui_actionbar_add) {
                    onAdd();
                } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
                    onClose();
                } else if (v.getId() == R.id.ecg_chatui_actionbar_choice) {
                    // Passes the current checked state of the choice control, which onChoice
                    // forwards to the visible page.
                    onChoice(mActionbar.isChoiceChecked());
                } else if (v.getId() == R.id.ecg_chatui_actionbar_country_notice) {
                    onCountryNotice();
                } else if (v.getId() == R.id.ecg_chatui_actionbar_alliance_notice) {
                    onAllianceNotice();
                }
            }
        });
    }

    private void initView() {
        mTabLayout = (ChatTabLayout) findViewById(R.id.ecg_chatui_chat_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.ecg_chatui_chat_view_pager);
        // The adapter is sized to TAB_COUNT, so the pager always has exactly three pages.
        mAdapter = new ChatMainAdapter(getSupportFragmentManager(), TAB_COUNT);
        mViewPager.setAdapter(mAdapter);
        // This keeps the tab indicator following swipes; the tab-selected listener below moves the
        // pager when a tab is tapped, which gives two-way sync.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SDKLog.d(TAG, "onPageSelected position:" + position);
                // Lets the adapter react to the page that just became visible.
                mAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Titles are applied before the tab count and the tab at mCurrentTab are read below.
        updateTabTitle();
        // Keeping as many offscreen pages as there are tabs keeps every page alive, so switching
        // tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(mTabLayout.getTabCount());
        mViewPager.setCurrentItem(mCurrentTab);
        TabLayout.Tab tab = mTabLayout.getTabAt(mCurrentTab);
        // Marks the starting tab selected in the strip to match the page set just above.
        mTabLayout.setTabSelect(tab, true);
        initRedPackageView();
    }

    private void initRedPackageView() {
        mRedPackageContainer = findViewById(R.id.ecg_chatui_chat_new_red_packag_container);
        mRedPackageTipView = (ImageView) findViewById(R.id.ecg_chatui_chat_new_red_package);
    }

    private void updateTabTitle() {
        mTabLayout.setTitle(getTitles());
    }

    private String[] getTitles() {
        String[] tabs = new String[TAB_COUNT];
        // Battle mode replaces the country title and world-chp-team mode replaces the alliance
        // title; the custom tab title never changes.
        tabs[TAB_COUNTRY] = mBattle ? BattleItem.getBattleTitle() : LanguageManager.getLangByKey("105300");
        tabs[TAB_ALLIANCE] = mWorldChpTeam ? WorldChpTeamItem.getWorldChpTeamTitle() : LanguageManager.getLangByKey("115000");
        tabs[TAB_CUSTOM] = LanguageManager.getLangByKey("176018");
        return tabs;
    }

    /**
     * 是否显示未处理的红包tip.
     *
     * @param visibility 是否显示
     * @param listener   点击事件
     */
    public void showUnhandledRedPackageTip(boolean visibility, View.OnClickListener listener) {
        SDKLog.d(TAG, "showUnhandledRedPackageTip visibility:" + visibility);
        // Any exception, such as a call made before initView has found the views, is logged and
        // the tip is left as it was.
        try {
            mRedPackageContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
            // The listener is set even when hiding, so the caller's latest listener always
            // replaces the old one.
            mRedPackageContainer.setOnClickListener(listener);
            Drawable drawable = mRedPackageTipView.getDrawable();
            if (visibility) {
                // The animation starts or stops only when the image's drawable is an
                // AnimationDrawable; other drawables are just shown or hidden.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            } else {
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showUnhandledRedPackageTip err:", e);
        }

    }

    /**
     * 设置创建群组是否可用.
     *
     * @param enable true 可用
     */
    public void setCreateGroupEnable(boolean enable) {
        // The action bar is found in onCreate; calls made before that are ignored. The two notice
        // setters below follow the same rule.
        if (mActionbar != null) {
            mActionbar.setChoiceEnable(enable);
        }
    }


    /**
     * 设置国家通告是否可用.
     *
     * @param enable true 可用
     */
    public void setCountryNoticeEnable(boolean enable) {
        if (mActionbar != null) {
            mActionbar.setCountryNoticeEnable(enable);
        }
    }

    /**
     * 设置联盟通告是否可用.
     *
     * @param enable true 可用
     */
    public void setAllianceNoticeEnable(boolean enable) {
        if (mActionbar != null) {
            mActionbar.setAllianceNoticeEnable(enable);
        }
    }

    /**
     * 群组成员选择回调.
     *
     * @param members 群成员
     */
    public void onGroupMemberChoice(List<String> members) {
        try {
            // A null member list throws here; the exception is caught and logged, and no group is
            // created.
            SDKLog.d(TAG, "onGroupMemberChoice members:" + members.size());
            // This path passes 3 to createGroup, while the chooser-result path passes 1.
            GroupManager.getInstance().createGroup(members, 3);
        } catch (Exception e) {
            SDKLog.e(TAG, "onGroupMemberChoice err:", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or any other request code is ignored; the selected ids come from the
        // "extra_result" string list.
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == RESULT_OK) {
            List<String> list = data.getStringArrayListExtra("extra_result");
            onMemberChoiceResult(list);
        }
    }


    /**
     * 启动成员选择界面.
     */
    public void startGroupMemberChoice() {
        // The result comes back through onActivityResult with REQUEST_CODE_CHOICE_MEMBER.
        FriedChoiceActivity.showActivityForResult(this, REQUEST_CODE_CHOICE_MEMBER);
    }

    /**
     * 成员选择结果.
     *
     * @param memberList 选中的member
     */
    private void onMemberChoiceResult(List<String> memberList) {
        SDKLog.d(TAG, "onMemberChoiceResult members:" + memberList.size());
        // Group creation only starts here; the chat is opened later by onHandleGroupAction when
        // the creation event arrives.
        GroupManager.getInstance().createGroup(memberList, 1);
    }


    /**
     * 处理群组事件, 当前用户创建群组后进入该群聊天.
     *
     * @param groupMap 群组事件数据
     */
    private void onHandleGroupAction(Map<String, String> groupMap) {
        try {
            // An event must pass every filter before a chat opens: a non-empty map, a non-empty
            // group id, the action "group_create", and a creator that is the current user.
            if (groupMap == null || groupMap.isEmpty()) {
                return;
            }
            String groupId = groupMap.get("group_arg_id");
            String actionName = groupMap.get("action_name");
            if (TextUtils.isEmpty(groupId) || !"group_create".equals(actionName)) {
                return;
            }
            String creatorId = groupMap.get("group_arg_creator");
            if (!GroupManager.getInstance().isCurrentCreator(creatorId)) {
                return;
            }
            SDKLog.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + actionName + ", creator:" + creatorId);
            String type = groupMap.get("group_arg_type");
            // The type is parsed with Integer.parseInt; a missing or non-numeric value throws, the
            // exception is caught and logged below, and no chat opens.
            ChatActivity.showActivity(this, groupId, Integer.parseInt(type));

        } catch (Exception e) {
            SDKLog.e(TAG, "onHandleGroupAction", e);
        }
    }

    private void onAdd() {
        startGroupMemberChoice();
    }

    public void enterBattle() {
        // This toggles the flag rather than setting it, so two calls restore the original titles.
        mBattle = !mBattle;
        updateTabTitle();
    }

    public void enterWorldChpTeam() {
        mWorldChpTeam = !mWorldChpTeam;
        // The static field is kept in line with the toggled flag, as initData does at startup.
        ChatServiceController.isInWorldChpTeam = mWorldChpTeam;
        updateTabTitle();
    }


    // 会话类型 2 和 10 对应联盟tab, 999 对应自定义tab, 其他对应国家tab.
    private static int getTab(int type) {
        // Maps a type to a tab, e.g. 10 gives TAB_ALLIANCE, 999 gives TAB_CUSTOM, and 8 or any
        // other type gives TAB_COUNTRY.
        int tab = TAB_COUNTRY;
        if (type == 2 || type == 10) {
            tab = TAB_ALLIANCE;
        } else if (type == 999) {
            tab = TAB_CUSTOM;
        }
        return tab;
    }

    public static boolean checkActivity(Activity activity) {
        // Returns true only for a ChatMainActivity that is not finishing; null or any other
        // activity gives false.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (activity instanceof ChatMainActivity) {
            return true;
        }
        return false;
    }

    /**
     * showActivity.
     *
     * @param context          context
     * @param conversationType 会话类型
     */
    public static void showActivity(Context context, int conversationType) {
        SDKLog.d(TAG, "showActivity conversationType:" + conversationType);
        int chatTab = getTab(conversationType);
        // Type 8 starts in battle mode, e.g. type 8 opens the country tab with the battle title.
        boolean battle = conversationType == 8 ? true : false;
        boolean worldChpTeam = false;
        // 跨服队伍.
        if (ConversationManager.getInstance().hasWorldChpTeamConversation()) {
            worldChpTeam = true;
        } else if (conversationType == 10){
            worldChpTeam = true;
        }

        showActivity(context, chatTab, battle, worldChpTeam);
    }


    public static void showActivity(Context context, int chatTab, boolean battle, boolean worldChpTeam) {
        try {
            SDKLog.d(TAG, "showActivity chatTab:" + chatTab + ", battle:" + battle + ", worldChpTeam:" + worldChpTeam);
            // Only an Activity context can start the screen here; other contexts are logged and
            // ignored.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ChatMainActivity.class);
                intent.putExtra(CURRENT_TAG, chatTab);
                intent.putExtra(BATTLE_ARGS, battle);
                intent.putExtra(WORLD_CHP_TEAM_ARGS, worldChpTeam);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // With CLEAR_TOP, if an instance already runs in the task, the activities above it
                // are cleared so it comes to the top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Applies the slide-in-from-right transition after the start call.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                SDKLog.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showActivity", e);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A granted permission is only logged here; the code that asked for it handles the rest.
        SDKLog.d(TAG, "onPermissionsGranted requestCode: " + requestCode + ", perms:" + Arrays.toString(perms.toArray()));
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        SDKLog.d(TAG, "onPermissionsDenied requestCode: " + requestCode + ", perms:" + Arrays.toString(perms.toArray()));
        // The rationale text depends on the request code (10001 or 10002); any other code leaves
        // it empty.
        String content = "";
        if (requestCode == 10001) {
            content = LanguageManager.getLangByKey("670599");
        } else if (requestCode == 10002) {
            content = LanguageManager.getLangByKey("132497");
        }
        // The settings dialog appears only when a permission is permanently denied, because only
        // the app settings screen can grant it then.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(LanguageManager.getLangByKey("52034876"))
                    .setRationale(content)
                    .setPositiveButton(LanguageManager.getLangByKey("132186"))
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SDKLog.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + ", \npermissions: " + Arrays.toString(permissions)
                + ", \ngrantResults: " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
