/*
 * ScrollView that reports its scroll position and content height, reports finger direction,
 * finishes its host activity on a rightward horizontal swipe, and answers Pullable's canPullDown
 * and canPullUp from flags set by the caller. All reporting happens in onTouchEvent, so the
 * listeners fire only on touch events, not during scrolling that continues after the finger lifts.
 */
package com.valterel.online.View;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.valterel.online.Interface.Pullable;

public class MyScrollView extends ScrollView implements Pullable {



    private OnScrollListener onScrollListener;
    private OnUpOrDownListener onUpOrDownListener;

    private int lastScrollY;
    private float mLasty;

    int totalHeight = 0;
    boolean isFrist = true;

    private boolean canPullDownFlag = false;
    private boolean canPullUpFlag = false;

    // Set after ScrollView's constructor has stored the context, whichever constructor built the view.
    private Activity mActivity = getContext() instanceof Activity ? (Activity) getContext() : null;
    private float mLastx = 0;
    private float x = 0;



    public MyScrollView(Context context) {
        super(context);
    }


    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Sum of the measured heights of all children, recomputed on every layout and passed to
        // OnScrollListener.
        totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            totalHeight = totalHeight + childHeight;

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY, totalHeight);

        }

        if (onUpOrDownListener != null) {
            //根据手指移动方向回调
            onUpOrDownListener.onUD(mLasty - ev.getY() >= 0);
        }


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                mLastx = x = ev.getX();
                mLasty = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE://手指移动
                // 横向滑动时不处理
                boolean isHengMove = Math.abs(ev.getX() - mLastx) > Math.abs(ev.getY() - mLasty);
                // A mostly horizontal step skips super.onTouchEvent, so the view does not scroll
                // for it, and leaves mLasty unchanged.
                if (isHengMove) {
                    mLastx = ev.getX();
                    return false;
                }
                // The swipe start x is reset at the first vertical move of the gesture, so only
                // horizontal travel after that point counts.
                if (isFrist) {
                    isFrist = false;
                    x = ev.getX();
                }
                mLastx = ev.getX();
                mLasty = ev.getY();


                break;
            case MotionEvent.ACTION_UP://手指抬起
                isFrist = true;
                // 根据move来执行手势返回
                if (mLastx - x > 300) {
                    // 执行返回上一个Activity
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * 设置是否可以下拉
     */
    public boolean setCanPullDown(boolean canPullDown) {
        this.canPullDownFlag = canPullDown;
        return canPullDown;
    }

    /**
     * 设置是否可以上拉
     */
    public boolean setCanPullUp(boolean canPullUp) {
        this.canPullUpFlag = canPullUp;
        return canPullUp;
    }

    @Override
    public boolean canPullDown() {
        // Needs both the caller's flag and being scrolled to the very top.
        if ( canPullDownFlag && getScrollY() == 0) {
            return true;
        } else
            return false;
    }

    @Override
    public boolean canPullUp() {
        // At the bottom when scrollY reaches child height minus view height; needs at least one
        // child or getChildAt(0) returns null.
        if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight())&&canPullUpFlag==true )
            return true;
        else
            return false;
    }

    public void setOnUpOrDownListener(OnUpOrDownListener onUpOrDownListener) {
        this.onUpOrDownListener = onUpOrDownListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 滚动监听的事件
     */
    public interface OnScrollListener {
        void onScroll(int scrollY, int totalHeight);
    }

    /**
     * 手指上移或下移的监听
     */
    public interface OnUpOrDownListener {
        void onUD(boolean isDown);
    }
}
