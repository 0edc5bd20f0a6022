// Stand-in for BookLoading (com.victor.loading.book, not served): a loading view, a page that keeps flipping
// between start() and stop().
package com.victor.loading.book;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BookLoading extends FrameLayout {
    private final View page;
    private final ObjectAnimator flip;

    public BookLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new View(context);
        page.setBackgroundColor(0xff3f51b5);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // One flat page flips via scaleX here; the library draws a book whose pages turn.
        flip = ObjectAnimator.ofFloat(page, "scaleX", 1f, -1f);
        flip.setDuration(600);
        flip.setRepeatCount(ValueAnimator.INFINITE);
        flip.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void start() {
        flip.start();
    }

    public void stop() {
        flip.cancel();
        page.setScaleX(1f);
    }
}
