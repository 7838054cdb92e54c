/*
 * Alliance chat tab: it supplies a ChatFragment for each of its two pages and reports unread
 * counts to slot 1 of ChatMainActivity's tab bar. updateTabView shows the sub-tab only when a
 * WorldChpTeam conversation exists. The sub-tab's title depends on which page is open, and a click
 * on it calls enterSecond. switchActivity asks the host activity to open the WorldChpTeam view.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.WorldChpTeamItem;

public class ChatAllianceTabFragment extends ChatTabFragment {

    private static final String TAG = "ChatAllianceTabFragment";

    @Override
    public void setTabTip(ChatFragment chatFragment, int num) {
        // Only the page currently shown may set the badge, so the other page's count doesn't
        // overwrite it.
        if (isCurrentFragment(chatFragment)) {
            // checkActivity guards the cast below and skips the call when no host ChatMainActivity
            // is present.
            if (ChatMainActivity.checkActivity(getActivity())) {
                ((ChatMainActivity) getActivity()).setTabTip(1, num);
            }
        }
    }

    @Override
    public Fragment newFirstInstance() {
        // The two pages differ only in the value passed to ChatFragment.newInstance, 2 here and 10
        // for the second page.
        return ChatFragment.newInstance(2);
    }

    @Override
    public Fragment newSecondInstance() {
        return ChatFragment.newInstance(10);
    }

    @Override
    public boolean isSecondEnter() {
        Activity activity = getActivity();
        if (ChatMainActivity.checkActivity(activity)) {
            return ((ChatMainActivity) activity).isWorldChpTeamEnter();
        }
        // With no ChatMainActivity host, the first page counts as the one entered.
        return false;
    }

    @Override
    public void updateTabView() {
        boolean isShow = ConversationManager.getInstance().hasWorldChpTeamConversation();
        // GONE hides the sub-tab and also frees its space in the layout.
        mTabSubView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            String title;
            // While the second page is open, the title comes from language key "115000"; otherwise
            // it is the WorldChpTeam conversation title.
            if (isSecondEnter()) {
                title = LanguageManager.getLangByKey("115000");
            } else {
                title = WorldChpTeamItem.getWorldChpTeamTitle();
            }
            mTabSubView.setTitle(title);
            // A new listener is set on every update and replaces the previous one.
            mTabSubView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterSecond();
                }
            });
        }
    }

    @Override
    public void switchActivity() {
        Activity activity = getActivity();
        if (ChatMainActivity.checkActivity(activity)) {
            ((ChatMainActivity) activity).enterWorldChpTeam();
        }
    }
}
