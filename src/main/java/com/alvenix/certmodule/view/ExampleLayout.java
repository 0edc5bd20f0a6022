/*
 * A selectable answer-choice row for a quiz question, numbered 1 to 5 by examNum. setExample takes
 * a Question, picks that choice's HTML text and a top, middle or bottom background by position. It
 * recolours the background's states from theme colours and renders the text with inline images.
 * Selection follows question.selectedNum, and a custom state_answer drawable state marks the
 * correct choice once showAnswer runs. Only the two-argument constructor inflates content; the
 * others need initExampleLayout before setExample can find its text view.
 */
package com.alvenix.certmodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertImageGetter;
import com.alvenix.certmodule.utils.CertLog;

import me.grantland.widget.AutofitTextView;

public class ExampleLayout extends RelativeLayout{

    /**
     * Position codes returned by getExamLayoutStyle and mapped to background resources in
     * setExample.
     */
    public static int EXAMPLE_STYLE_TOP = 1;
    public static int EXAMPLE_STYLE_MIDDLE = 2;
    public static int EXAMPLE_STYLE_BOTTOM = 3;

    /**
     * Merged into the drawable state while mIsAnswer is true, so background selectors can style
     * the correct choice.
     */
    private static final int[] STATE_ANSWER = {R.attr.state_answer};
    private int examNum;
    private int testType;

    private boolean mIsAnswer = false;
    private Context mContext;
    private ExampleLayoutCallback examCallback;
    private RelativeLayout rlExam;
    private Question question;

    public ExampleLayout(Context context) {
        super(context);
        mContext = context;
    }

    public ExampleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // exam_num defaults to 1 when the XML does not set it.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.ExampleLayout);
        int num = ta.getInt(R.styleable.ExampleLayout_exam_num, 1);
        initExampleLayout(num);
    }

    public ExampleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setExampleLayoutCallback(ExampleLayoutCallback callback){
        examCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast requires the parent to be a LinearLayout. The margins are reapplied from
        // dimension resources on every attach.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.topMargin = (int) mContext.getResources().getDimension(R.dimen.example_margin_top);
        params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.activity_margin_half);
        params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.activity_margin_half);

        setLayoutParams(params);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if(mIsAnswer){
            // One extra slot is reserved so mergeDrawableStates can append state_answer without
            // overflowing the array.
            int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_ANSWER);
            return drawableState;
        }else{
            return super.onCreateDrawableState(extraSpace);
        }
    }

    public void setAnswer(boolean isAnswer){
        // Only an actual change triggers refreshDrawableState, which calls onCreateDrawableState
        // again, followed by a redraw.
        if(mIsAnswer != isAnswer){
            mIsAnswer = isAnswer;
            refreshDrawableState();
            invalidate();
        }
    }


    private View.OnClickListener mClkExam = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When no callback is set, the NullPointerException is caught and the tap is dropped.
            try{
                examCallback.OnClickExam(ExampleLayout.this);
            }catch (NullPointerException ex){}
        }
    };


    public void initExampleLayout(int num){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.question_example, this, false);
        examNum = num;
        child.findViewById(R.id.exam_main).setOnClickListener(mClkExam);

        rlExam = child.findViewById(R.id.exam_main);
        rlExam.setOnClickListener(mClkExam);

        addView(child);
    }


    public int getExamNum(){
        return examNum;
    }

    @SuppressLint("JavascriptInterface")
    public void setExample(Question question, int testType, boolean showAnswer){
        String str = "";
        this.question = question;
        this.testType = testType;

        // An examNum outside 1 to 5 leaves the text empty. Choice 5 hides the whole row when it is
        // null or empty, and shows it again otherwise.
        if(examNum == 1) str = question.realmGet$exam1();
        else if(examNum == 2) str = question.realmGet$exam2();
        else if(examNum == 3) str = question.realmGet$exam3();
        else if(examNum == 4) str = question.realmGet$exam4();
        else if(examNum == 5){
            if(question.realmGet$exam5() != null && !question.realmGet$exam5().equals("")){
                str = question.realmGet$exam5();
                setVisibility(VISIBLE);
            }
            else setVisibility(GONE);
        }

        // Example: examNum 4 with an empty exam5 gives EXAMPLE_STYLE_BOTTOM and the bottom
        // background. Any style code not matched below also falls to the bottom background.
        int exampleStyle = getExamLayoutStyle();

        CertLog.d("examNum " + examNum);
        CertLog.d("exampleStyle " + exampleStyle);

        if(exampleStyle == EXAMPLE_STYLE_TOP) setBackgroundResource(R.drawable.example_bg_top);
        else if(exampleStyle == EXAMPLE_STYLE_MIDDLE) setBackgroundResource(R.drawable.example_bg_middle);
        else setBackgroundResource(R.drawable.example_bg_bottom);

        // setBackground casts the current background to a StateListDrawable, so it has to follow
        // setBackgroundResource. A hidden fifth row skips the recolouring.
        if(getVisibility() != GONE) setBackground();

        AutofitTextView textview = findViewById(R.id.tvExample);

        // Without initExampleLayout there is no tvExample, so setExample stops here after setting
        // the background.
        if(textview == null) return;

        // The getter loads images referenced in the HTML into the text view, with compression
        // enabled at a value of 80.
        CertImageGetter ig = new CertImageGetter(textview, null, false);
        ig.enableCompressImage(true, 80);

        Spanned spa = Html.fromHtml(str, ig, null);

        textview.setTag(ExampleLayout.class);
        textview.setText(spa);

        // Selection is cleared first so a reused row loses an old choice. A selectedNum of 0
        // matches no row numbered 1 to 5.
        setSelected(false);
        if(examNum == question.selectedNum)
            setSelected(true);

        // The correct answer is marked only once a choice has been picked and showAnswer is
        // requested.
        if(question.selectedNum != 0 && showAnswer)
            showAnswer();
    }

    private void setBackground(){
        TypedValue typedValue = new TypedValue();
        // The three colours are resolved from the context's theme. An attribute the theme lacks
        // yields 0, which is fully transparent.
        TypedArray typedArray = mContext.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorQuestionBorder, R.attr.colorQuestionSelect, R.attr.colorQuestionAnswer });
        int borderColor = typedArray.getColor(0, 0);
        int selectColor = typedArray.getColor(1, 0);
        int answerColor = typedArray.getColor(2, 0);

        StateListDrawable border = (StateListDrawable) getBackground();
        StateListDrawable.DrawableContainerState drawableContainerState = (StateListDrawable.DrawableContainerState)border.getConstantState();
        // Each child of the selector is cast to GradientDrawable; a null child is skipped.
        final Drawable[] children = drawableContainerState.getChildren();

        for (int i = 0; i < children.length; i++) {
            GradientDrawable gradientDrawableChild = (GradientDrawable) children[i];
            if (gradientDrawableChild != null) {
                gradientDrawableChild.setStroke((int) getResources().getDimension(R.dimen.question_border_width), borderColor);
                // Child order follows the selector resource: index 0 gets the answer colour and
                // index 1 the selection colour. Later children keep their fill but still get the
                // border stroke.
                if (i == 0) gradientDrawableChild.setColor(answerColor);
                if (i == 1) gradientDrawableChild.setColor(selectColor);
            }
        }

        typedArray.recycle();
    }

    /**
     * Example: examNum 1 gives TOP, 2 or 3 gives MIDDLE, and 5 gives BOTTOM.
     */
    private int getExamLayoutStyle(){
        int result = 0;
        if(examNum == 1){
            result = EXAMPLE_STYLE_TOP;
        }else if(examNum == 4){
            // the fifth example is hidden when it is null or empty, so the fourth one closes the list
            if(question.realmGet$exam5() == null || question.realmGet$exam5().equals("")) result = EXAMPLE_STYLE_BOTTOM;
            else result = EXAMPLE_STYLE_MIDDLE;
        }else if(examNum == 5){
            result = EXAMPLE_STYLE_BOTTOM;
        }else{
            result = EXAMPLE_STYLE_MIDDLE;
        }

        return result;
    }

    public void setSelectedAnswer(){
        // Uses the same selection rule as setExample. Before setExample has set question, the row
        // is deselected and the NullPointerException is swallowed.
        try{
            setSelected(false);
            if(examNum == question.selectedNum)
                setSelected(true);
        }catch (NullPointerException ignored){}
    }

    public void showAnswer(){
        // Needs question set by setExample. isAnswerNumber decides whether this row carries
        // state_answer.
        if(question.isAnswerNumber(examNum))
            setAnswer(true);
        else
            setAnswer(false);
    }

    // interface
    public interface ExampleLayoutCallback{
        /**
         * Of the three methods, only OnClickExam is called in this class, from mClkExam.
         */
        void OnClickExam(ExampleLayout examLayout);
        void showNextButton();
        void showNextQuestion();
    }
}
