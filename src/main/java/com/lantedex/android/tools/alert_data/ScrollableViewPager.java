/*
 * Turns swiping on a ViewPager on and off with one flag that both touch hooks check before passing
 * the event to ViewPager.
 */
package com.lantedex.android.tools.alert_data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off; pages then change only through setCurrentItem
 * (the tabs).
 */
public class ScrollableViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes like a plain ViewPager until setCanScroll(false) is called.
     */
    private boolean mCanScroll = true;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false, the && stops before the super call, so the drag is never
        // intercepted and touches stay with the page's children.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the flag false, the pager turns down the touch stream, so no drag starts here
        // either.
        return mCanScroll && super.onTouchEvent(ev);
    }
}
