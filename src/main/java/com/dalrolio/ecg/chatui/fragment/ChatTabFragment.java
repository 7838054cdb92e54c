/*
 * Hosts two child fragments in one container and shows one at a time; the subclass supplies both
 * through newFirstInstance and newSecondInstance and picks the visible one through isSecondEnter.
 * onViewCreated builds or restores the pair. switchFragment then hides one child, shows the other
 * and records its index in mCurrentTab, which is saved across recreation. Lifecycle and state
 * calls such as onQueryData, recordState and setUserVisibleHint are forwarded only to the shown
 * child. Requests from child chat fragments reach ChatMainActivity only when the caller is the
 * shown child and the activity passes checkActivity.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.TabSubLayout;

import java.util.List;

public abstract class ChatTabFragment extends BaseFragment {
    private static final String TAG = "ChatTabFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentTab and initFragment reads it
     * back.
     */
    private static final String CURRENT_TAB = "current_tab";
    /**
     * Tags let a recreated fragment find the two children the fragment manager already restored,
     * instead of adding a second pair.
     */
    private static final String FIRST = "tab_first";
    private static final String SECOND = "tab_second";
    /**
     * Indexes into mFragments; TAB_FIRST is also the fallback when the saved state has no tab.
     */
    private static final int TAB_FIRST = 0;
    private static final int TAB_SECOND = 1;

    protected TabSubLayout mTabSubView;
    /**
     * Holds exactly two children, at TAB_FIRST then TAB_SECOND, assigned in initFragment; it stays
     * null until the view has been created.
     */
    protected Fragment[] mFragments;

    /**
     * Index of the shown child in mFragments, written by switchFragment and saved in
     * onSaveInstanceState.
     */
    protected int mCurrentTab;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout must contain ecg_chatui_chat_tab_container, because initFragment
        // adds both children to it.
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_chat_tab, container, false);

        mTabSubView = (TabSubLayout) view.findViewById(R.id.ecg_chatui_tab_sub_layout);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children are set up before updateTabView runs, so a subclass can rely on mFragments and
        // mCurrentTab there.
        initFragment(savedInstanceState);
        updateTabView();
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB, mCurrentTab);
    }

    private Fragment getCurrentFragment() {
        // Returns null before initFragment has run or when the index is out of range, so every
        // forwarding method then does nothing.
        return mFragments != null && mFragments.length > mCurrentTab ?
                mFragments[mCurrentTab] : null;
    }

    protected boolean isCurrentFragment(ChatFragment fragment) {
        return fragment == null || fragment != getCurrentFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the shown child receives the visibility hint; the hidden child keeps whatever hint
        // it had.
        Fragment currentFragment = getCurrentFragment();
        if(null != currentFragment) {
            currentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    protected void onQueryData() {
        Fragment fragment = getCurrentFragment();
        // Only children extending BaseFragment can take the call; a child of any other type is
        // skipped.
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onQueryData();
        }
    }

    @Override
    public void hideExpandView() {
        super.hideExpandView();
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).hideExpandView();
        }
    }

    @Override
    public void recordState() {
        super.recordState();
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).recordState();
        }
    }

    @Override
    public void clearState() {
        super.clearState();
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).clearState();
        }
    }

    @Override
    public void onChoice(boolean isChoice) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onChoice(isChoice);
        }
    }

    @Override
    public boolean isSoftKeyBoardShow() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            // Reports false when there is no shown child or it is not a BaseFragment.
            return ((BaseFragment) fragment).isSoftKeyBoardShow();
        }
        return false;
    }

    public void showUnhandledRedPackageTip(ChatFragment chatFragment, boolean show, View.OnClickListener listener) {
        SDKLog.d(TAG, "showUnhandledRedPackageTip visibility:" + show);
        // Acts only when the request comes from the shown child, so the hidden tab cannot change
        // the activity; the cast follows checkActivity accepting getActivity().
        if (chatFragment != null && chatFragment == mFragments[mCurrentTab] && ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity) getActivity()).showUnhandledRedPackageTip(show, listener);
        }
    }

    public void setCreateGroupEnable(ChatFragment chatFragment, boolean enable) {
        SDKLog.d(TAG, "setCreateGroupEnable enable:" + enable);
        // Same shown-child and activity gate as showUnhandledRedPackageTip, here applied to group
        // creation.
        if (chatFragment != null && chatFragment == mFragments[mCurrentTab] && ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity) getActivity()).setCreateGroupEnable(enable);
        }
    }

    public void setCountryNoticeEnable(ChatFragment chatFragment, boolean enable) {
        SDKLog.d(TAG, "setCountryNoticeEnable enable:" + enable);
        if (chatFragment != null && chatFragment == mFragments[mCurrentTab] && ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity) getActivity()).setCountryNoticeEnable(enable);
        }
    }

    public void setAllianceNoticeEnable(ChatFragment chatFragment, boolean enable) {
        SDKLog.d(TAG, "setAllianceNoticeEnable enable:" + enable);
        if (chatFragment != null && chatFragment == mFragments[mCurrentTab] && ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity) getActivity()).setAllianceNoticeEnable(enable);
        }
    }

    public void onGroupMemberChoice(ChatFragment chatFragment, List<String> members) {
        SDKLog.d(TAG, "onGroupMemberChoice");
        if (chatFragment != null && chatFragment == mFragments[mCurrentTab] && ChatMainActivity.checkActivity(getActivity())) {
            ((ChatMainActivity) getActivity()).onGroupMemberChoice(members);
        }
    }

    /**
     * Called after the children are shown in onViewCreated and again at the end of enterSecond, so
     * it can read the final mCurrentTab.
     */
    public abstract void updateTabView();

    private void initFragment(Bundle savedInstanceState) {
        SDKLog.d(TAG, "initFragment");
        Fragment first = null;
        Fragment second = null;
        // On a fresh start both children are created and added in one transaction. After
        // recreation the fragment manager has already restored them, so they are looked up by tag
        // and the saved tab index is read.
        if (savedInstanceState == null) {
            first = newFirstInstance();
            second = newSecondInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_chat_tab_container, first, FIRST)
                    .add(R.id.ecg_chatui_chat_tab_container, second, SECOND)
                    .commit();
        } else {
            mCurrentTab = savedInstanceState.getInt(CURRENT_TAB, TAB_FIRST);
            first = getChildFragmentManager().findFragmentByTag(FIRST);
            second = getChildFragmentManager().findFragmentByTag(SECOND);
        }
        mFragments = new Fragment[] {first, second};
        // switchFragment replaces the restored mCurrentTab with whatever isSecondEnter reports
        // now.
        switchFragment();
    }

    public void enterSecond() {
        // Order: the subclass's switchActivity runs first, then switchFragment chooses the child
        // from isSecondEnter, then updateTabView redraws for the new mCurrentTab.
        switchActivity();
        switchFragment();
        updateTabView();
    }

    private void switchFragment() {
        SDKLog.d(TAG, "switchFragment");
        int show;
        int hide;
        // Example: when isSecondEnter is true, show is 1 and hide is 0, so mCurrentTab becomes 1
        // and the first child is hidden.
        if (isSecondEnter()) {
            show = TAB_SECOND;
            hide = TAB_FIRST;
        } else {
            show = TAB_FIRST;
            hide = TAB_SECOND;
        }
        mCurrentTab = show;
        // Both children stay added; only their visibility changes, so each keeps its view and
        // state across switches.
        getChildFragmentManager().beginTransaction()
                .hide(mFragments[hide])
                .show(mFragments[show])
                .commit();
    }

    public static ChatTabFragment newInstance(int type) {
        return newInstance(null, type);
    }

    /**
     * Type 1 gives a ChatCountryTabFragment and any other value a ChatAllianceTabFragment. Both
     * values go into the arguments, with conversationId null when the one-argument overload is
     * used.
     */
    public static ChatTabFragment newInstance(String conversationId, int type) {
        ChatTabFragment fragment;
        // type 1 is the country conversation
        if(1 == type) {
            fragment = new ChatCountryTabFragment();
        } else {
            fragment = new ChatAllianceTabFragment();
        }
        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        args.putInt("conversation_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * newFirstInstance and newSecondInstance are called only when there is no saved state;
     * isSecondEnter is read on every switch.
     */
    public abstract boolean isSecondEnter();
    public abstract Fragment newFirstInstance();
    public abstract Fragment newSecondInstance();

    public abstract void switchActivity();

    public abstract void setTabTip(ChatFragment chatFragment, int tip);

}
