/*
 * A list row that the player swipes sideways to uncover the buttons behind it (such as delete).
 * Its first child is the content and its second the menu; with left swipe the menu sits on the
 * right. At most one row stays open: getViewCache gives it, and a tap elsewhere while one is open
 * only closes it.
 */
package com.dalrolio.ecg.chatui.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeLayout extends ViewGroup {
    private static SwipeLayout sViewCache;

    private final int mTouchSlop;
    private boolean mLeftSwipe = true;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The row that is open now, or null. */
    public static SwipeLayout getViewCache() {
        return sViewCache;
    }

    public void setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
    }

    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        return menu == null || menu.getVisibility() == GONE ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        View menu = getMenu();
        if (menu != null) {
            measureChild(menu, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, b - t);
        }
        View menu = getMenu();
        if (menu != null) {
            int menuWidth = menu.getMeasuredWidth();
            if (mLeftSwipe) {
                menu.layout(width, 0, width + menuWidth, b - t);
            } else {
                menu.layout(-menuWidth, 0, 0, b - t);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDragging = false;
                if (sViewCache != null && sViewCache != this) {
                    sViewCache.close();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = mLastX - ev.getRawX();
                mLastX = ev.getRawX();
                int max = getMenuWidth();
                int x = (int) Math.max(mLeftSwipe ? 0 : -max, Math.min(mLeftSwipe ? max : 0, getScrollX() + dx));
                scrollTo(x, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && Math.abs(getScrollX()) > getMenuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return true;
        }
    }

    public void open() {
        scrollTo(mLeftSwipe ? getMenuWidth() : -getMenuWidth(), 0);
        sViewCache = this;
    }

    public void close() {
        scrollTo(0, 0);
        if (sViewCache == this) {
            sViewCache = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sViewCache == this) {
            sViewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
