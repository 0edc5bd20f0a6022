// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, not served): a vertical LinearLayout that
// opens to its content's height or closes to nothing, animating its height.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Only onPreOpen and onPreClose are ever called here, whereas the library's listener is also told
 * when the animation starts and ends and when the layout has opened or closed.
 */
public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private static final int DURATION = 300;

    private boolean expanded;
    private TimeInterpolator interpolator;
    private ExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    // The height is measured on every expand, so rows recycled in a RecyclerView need nothing more.
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        if (expanded) collapse();
        else expand();
    }

    @Override
    public void expand() {
        if (expanded) return;
        expanded = true;
        if (listener != null) listener.onPreOpen();
        setVisibility(VISIBLE);
        int width = ((View) getParent()).getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(0, getMeasuredHeight(), VISIBLE);
    }

    @Override
    public void collapse() {
        if (!expanded) return;
        expanded = false;
        if (listener != null) listener.onPreClose();
        animateHeight(getHeight(), 0, GONE);
    }

    private void animateHeight(int from, int to, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            getLayoutParams().height = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setVisibility(endVisibility);
                requestLayout();
            }
        });
        animator.start();
    }
}
