/*
 * Extends NestedScrollView to tell a listener when scrolling has ended, in addition to passing on
 * every scroll change. Touch events and scroll callbacks share the touching and scrolling flags. A
 * 200 ms delayed runnable, restarted on each vertical change, decides when motion has stopped.
 */
package com.alvenix.certmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class QuestionScrollView extends NestedScrollView {
    private Runnable mScrollingRunnable;
    private boolean mIsScrolling;
    private boolean mIsTouching;
    private OnScrollListener mOnScrollListener;

    public QuestionScrollView(Context context) {
        this(context, null, 0);
    }

    public QuestionScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only move and up actions change the flags. The event is still passed on to normal
        // scrolling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mIsTouching = true;
                mIsScrolling = true;
                break;
            case MotionEvent.ACTION_UP:
                // Reached when the finger lifts after the delayed runnable has already cleared
                // mIsScrolling, which happens when the finger was held still for 200 ms after
                // moving.
                if (mIsTouching && !mIsScrolling && mOnScrollListener != null)
                    mOnScrollListener.onEndScroll(this);
                mIsTouching = false;
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only vertical movement restarts the end timer. Horizontal-only changes still reach the
        // listener below.
        if (Math.abs(oldt - t) > 0) {
            if (mScrollingRunnable != null) {
                removeCallbacks(mScrollingRunnable);
            }

            // Reports the end only if the user is no longer touching. A fling after release
            // therefore ends with one onEndScroll call once 200 ms pass with no change.
            mScrollingRunnable = new Runnable() {
                public void run() {
                    if (mIsScrolling && !mIsTouching && mOnScrollListener != null) {
                        mOnScrollListener.onEndScroll(QuestionScrollView.this);
                    }
                    mIsScrolling = false;
                    mScrollingRunnable = null;
                }
            };
            postDelayed(mScrollingRunnable, 200);
        }

        if (mOnScrollListener != null)
            mOnScrollListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    public OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollChanged(QuestionScrollView scrollView, int x, int y, int oldX, int oldY);
        void onEndScroll(QuestionScrollView scrollView);
    }

}
