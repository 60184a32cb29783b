package com.valterel.online.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; with scrolling off the pages change only through
 * setCurrentItem.
 */
public class ScrollViewPager extends ViewPager {

    /**
     * true by default, so it behaves as a plain ViewPager until turned off.
     */
    private boolean isCanScroll = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false turns swiping off: touches are neither intercepted nor handled by the pager, so the
     * pages' own views still get them.
     */
    public void setScanScroll(boolean isCanScroll) {
        // Takes effect from the next touch event.
        this.isCanScroll = isCanScroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            // Not consuming the event leaves it to the parent views.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            // Never intercepting lets the children keep every gesture.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
