/*
 * A skinnable tab strip in which every tab carries an inflated ChatTabItem as its custom view.
 * setTitle decides whether to rebuild the tabs and then pushes each title into its item. mItemList
 * mirrors the tab order, so setIndicate and setTabSelect both reach an item through a tab
 * position. The selection listener added in onFinishInflate calls setTabSelect, which recolors the
 * tab from skin resources and marks the item's title as selected or not.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.dalrolio.ecg.chatui.lib.R;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.design.widget.SkinMaterialTabLayout;

public class ChatTabLayout extends SkinMaterialTabLayout {
    private static final String TAG = "ChatTabLayout";

    /**
     * One ChatTabItem per tab, in the order the tabs were added, so a tab position or indicator
     * index maps straight onto it; only addTabs refills it, and it is emptied with the tabs.
     */
    private final ArrayList<ChatTabItem> mItemList = new ArrayList<>();

    public ChatTabLayout(Context context) {
        super(context);
    }

    public ChatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Selecting and unselecting both route through setTabSelect, so exactly one tab shows the
        // selected background; reselecting the current tab changes nothing.
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelect(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelect(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Empty or null input removes any tabs, an equal count reuses the existing items and only
     * swaps text, and a different count rebuilds everything; e.g. 3 tabs and 2 titles gives
     * removeAllTabs, addTabs(2), then two setTitle calls.
     */
    public void setTitle(String[] titles) {
        if (titles == null || titles.length == 0) {
            if (mItemList.size() != 0) {
                removeAllTabs();
                mItemList.clear();
            }

            return;
        }

        if (mItemList.size() != titles.length) {
            removeAllTabs();
            addTabs(titles.length);
        }

        for (int i = 0; i < titles.length; i++) {
            mItemList.get(i).setTitle(titles[i]);
        }
    }

    /**
     * Indexes outside the tracked items are ignored silently rather than throwing.
     */
    public void setIndicate(int index, boolean visibility) {
        if (index < 0 || index >= mItemList.size()) {
            return;
        }

        mItemList.get(index).setIndicate(visibility);
    }

    public void setIndicate(int index, CharSequence text, boolean visibility) {
        if (index < 0 || index >= mItemList.size()) {
            return;
        }

        mItemList.get(index).setIndicate(text, visibility);
    }

    public void setTabSelect(TabLayout.Tab tab, boolean selected) {
        if (tab == null) {
            return;
        }

        // Colors are read through SkinCompatResources so they follow the active skin; tabs without
        // a custom view keep their background.
        if (tab.getCustomView() != null) {
            int color = selected
                    ? SkinCompatResources.getColor(getContext(), R.color.ecgnc_bg_tab_select_color)
                    : SkinCompatResources.getColor(getContext(), R.color.ecgnc_bg_tab_color);
            tab.getCustomView().setBackgroundColor(color);
        }

        int position = tab.getPosition();
        // The bounds check covers tabs that have no matching entry in mItemList.
        if (position < 0 || position >= mItemList.size()) {
            return;
        }

        mItemList.get(position).setTitleSelected(selected);
    }

    private void addTabs(int count) {
        // Cleared first so list index i matches the tab added in round i.
        mItemList.clear();

        for (int i = 0; i < count; i++) {
            createChatTabItem();
        }
    }

    /**
     * Inflated with no parent, so layout params are set by hand; the item starts with the
     * unselected color and is listed in mItemList before it is added as a new tab here, as adding
     * the first tab selects it and setTabSelect finds its item by position; every call grows the
     * tab strip.
     */
    private ChatTabItem createChatTabItem() {
        ChatTabItem chatTabItem = (ChatTabItem) LayoutInflater.from(getContext())
                .inflate(R.layout.ecg_chatui_fragment_chat_tab_item, null);

        ViewGroup.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chatTabItem.setLayoutParams(params);
        chatTabItem.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.ecgnc_bg_tab_color));
        mItemList.add(chatTabItem);

        addTab(newTab().setCustomView(chatTabItem));

        return chatTabItem;
    }
}
