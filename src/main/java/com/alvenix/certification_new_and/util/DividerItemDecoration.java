/*
 * Draws the theme's list divider below every item in a RecyclerView. Item offsets reserve room for
 * the divider, and it is painted over the items after they are drawn.
 */
package com.alvenix.certification_new_and.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//리스트 구분선을 그리기 위해 사용
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    public DividerItemDecoration(Context context) {
        // Reads android.R.attr.listDivider from the context's theme, and the TypedArray is
        // recycled right after use.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // 패딩
        final int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        //뷰 갯수
        final int childCount = parent.getChildCount();
        //뷰마다 구분선 그리기
        for (int i = 0; i < childCount; i++) {
            //뷰
            final View child = parent.getChildAt(i);
            //레이아웃 파라메터
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            //구분선 위
            final int top = child.getBottom() + layoutParams.bottomMargin;
            // Example: a child with bottom 120, bottom margin 4 and a divider 2 pixels tall gets
            // bounds from 124 to 126 across the padded width.
            final int bottom = top + mDivider.getIntrinsicHeight();
            //구분선 위치 조정하고 그린다.
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Each item gets a bottom offset equal to the divider height, which is the gap onDrawOver
        // paints into.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
