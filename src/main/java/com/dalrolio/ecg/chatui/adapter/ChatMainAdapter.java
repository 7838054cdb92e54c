/*
 * Feeds a ViewPager with its page fragments, creating each one on first request and caching it by
 * position. Pages 0 and 1 are ChatTabFragment instances with different arguments, and page 2 is a
 * CustomFragment. The helper methods reach a page's fragment through the same cache, so they talk
 * to the instance the pager shows. Calling a helper for a page not yet shown creates that page's
 * fragment.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatTabFragment;
import com.dalrolio.ecg.chatui.fragment.CustomFragment;

import java.util.HashMap;

public class ChatMainAdapter extends FragmentPagerAdapter {
    /**
     * Maps position to fragment and is never cleared, so each of positions 0 to 2 gets at most one
     * instance for the life of the adapter.
     */
    private final HashMap<Integer, BaseFragment> mCache;
    /**
     * The page count comes from the caller, but only positions 0 to 2 have a fragment; other
     * positions map to null.
     */
    private final int mCount;

    public ChatMainAdapter(FragmentManager fm, int size) {
        super(fm);
        mCache = new HashMap<>();
        mCount = size;
    }

    @Override // android.support.v4.app.FragmentPagerAdapter
    public BaseFragment getItem(int p) {
        return this.createFragment(p);
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return this.mCount;
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < 3; i++) {
            if (i != position) {
                BaseFragment fragment =  this.getItem(i);
                if (fragment != null) {
                    fragment.hideExpandView();
                }
            }
        }
    }

    public boolean isSoftKeyBoardShow(int page) {
        // Creates and caches the fragment if the page has not been built yet; a null fragment
        // counts as the keyboard being hidden.
        BaseFragment fragment =  this.getItem(page);
        return (fragment != null) && fragment.isSoftKeyBoardShow();
    }

    public void onChoice(int page, boolean choice) {
        BaseFragment fragment =  this.getItem(page);
        if (fragment != null) {
            fragment.onChoice(choice);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private BaseFragment createFragment(int p) {
        BaseFragment fragment = mCache.get(p);
        if (fragment == null) {
            switch (p) {
                case 0:
                    fragment = ChatTabFragment.newInstance(1);
                    break;
                case 1:
                    fragment = ChatTabFragment.newInstance(2);
                    break;
                case 2:
                    fragment = CustomFragment.newInstance();
                    break;
            }
            // For a position outside 0 to 2 this stores null, and the next call runs the switch
            // again.
            mCache.put(p, fragment);
        }
        return fragment;
    }

}
