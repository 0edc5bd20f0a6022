/*
 * A header cell that shows a title, which CFCommon derives from the question's number, and turns
 * its button view to mark the expanded or collapsed state.
 */
package com.alvenix.certmodule.chat.view_holder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.Utils;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.Question;

public class QuestionNumberCell extends RelativeLayout {
    public TextView textView;
    public RelativeLayout buttonLayout;
    Context mContext;
    public QuestionNumberCell(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Both the start and the end angle are given, so the button ends at 180 degrees when expanded
     * and at 0 when collapsed, whatever angle a reused cell had before.
     */
    public void setQuestion(Question question, boolean isExpanded) {
        String title = CFCommon.getNumberTitleFromNumber(question.realmGet$number());
        textView.setText(title);

        if (isExpanded) {
            ObjectAnimator anim = createRotateAnimator(buttonLayout, 0f, 180f);
            anim.start();
        } else {
            ObjectAnimator anim = createRotateAnimator(buttonLayout, 180f, 0f);
            anim.start();
        }
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.cell_question_number, this, false);
        textView = layout.findViewById(R.id.textView);
        buttonLayout = layout.findViewById(R.id.button);
        addView(layout);
    }

    public ObjectAnimator createRotateAnimator(View target, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        // With a zero duration the rotation jumps straight to its end angle, so the interpolator
        // does not change what is seen.
        animator.setDuration(0);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }
}
