/*
 * Base fragment that turns several Android visibility signals into one shown/hidden state for
 * subclasses. Resume, pause, view attach, user-visible-hint and hidden-state changes all pass
 * through onFragmentShow and onFragmentHide. A latch flag there makes onQueryData run once for
 * each hidden-to-shown transition, and the change is then passed on to child BaseFragments.
 * onFragmentCreate runs in onCreate, onInitData runs once the activity exists, and onQueryData
 * runs on each show.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnAttachStateChangeListener {

    private static final String TAG = "BaseFragment";
    private static boolean DEBUG = true;
    /**
     * Set once a view is requested and never reset. A subclass that overrides onCreateView without
     * calling super leaves it false, so that fragment never counts as shown.
     */
    private boolean mCreateView = false;
    /**
     * Latch that turns repeated show or hide signals into one transition.
     */
    private boolean mFragmentShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCreateView = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SDKLog.d(TAG,"onViewCreated");
        // Watching attach lets the state be checked again when the same view is put back into a
        // window, such as by a pager re-adding it.
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        SDKLog.d(TAG,"onViewAttachedToWindow");
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        SDKLog.d(TAG,"onViewDetachedFromWindow");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInitData();
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG,"onResume");
        super.onResume();
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause always hides; onResume then checks the state again before showing.
        onFragmentHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHide();
        } else if (isFragmentShow()) {
            onFragmentShow();
        }
    }

    protected abstract void onFragmentCreate(Bundle savedInstanceState);

    protected abstract void onInitData();

    protected boolean isFragmentShow() {
        // All four must hold. A nested fragment also needs every BaseFragment ancestor to be
        // shown, because each parent check repeats this test one level up.
        return mCreateView && this.getUserVisibleHint() && this.isVisible() && isParentFragmentShow();
    }

    protected void onFragmentShow() {
        if (DEBUG) {
            SDKLog.d(TAG, "onFragmentShow " + this);
        }
        // Without the latch, onResume and the hint callback arriving together would run
        // onQueryData twice.
        if (!mFragmentShow) {
            mFragmentShow = true;
            onQueryData();
            // Each child checks its own conditions against this fragment, so only the children
            // that are really visible get shown.
            dispatchParentFragmentShow();
        }
    }

    protected boolean isFragmentHide() {
        return !isFragmentShow();
    }

    protected void onFragmentHide() {
        if (DEBUG) {
            SDKLog.d(TAG, "onFragmentHide " + this);
        }
        if (mFragmentShow) {
            mFragmentShow = false;
            // Hiding always cascades, so no child keeps its shown state after its parent is
            // hidden.
            dispatchParentFragmentHide();
        }
    }

    protected abstract void onQueryData();

    /**
     * Hooks that do nothing by default; subclasses override the ones they need.
     */
    public void onChoice(boolean isChoice){

    }

    public void hideExpandView(){
    }

    public void recordState(){
    }

    public void clearState(){
    }

    public boolean isSoftKeyBoardShow() {
        return false;
    }

    private void dispatchParentFragmentShow() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).isFragmentShow()) {
                        ((BaseFragment) fragment).onFragmentShow();
                    }
                }
            }
        }
    }

    private void dispatchParentFragmentHide() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).isFragmentHide()) {
                        ((BaseFragment) fragment).onFragmentHide();
                    }
                }
            }
        }
    }

    protected boolean isParentFragmentShow() {
        Fragment parentFragment = getParentFragment();
        // A top-level fragment depends only on itself. A parent that isn't a BaseFragment can't
        // report its state, so the child counts as hidden.
        if (parentFragment == null) {
            return true;
        } else if (parentFragment instanceof BaseFragment) {
            return ((BaseFragment) parentFragment).isFragmentShow();
        }
        return false;
    }

    protected boolean isParentFragmentHide() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return false;
        } else if (parentFragment instanceof BaseFragment) {
            return ((BaseFragment) parentFragment).isFragmentHide();
        }
        return true;
    }

}
