/*
 * Shows one row of a score history screen, configured once by a cell type and an order read from
 * XML attributes. init hides or styles the inflated views for the type. The setters then fill in
 * text and start the animated ScoreProgress bar. The order picks a color from the colors array,
 * and the header row uses the array's last color.
 */
package com.alvenix.certmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.SubjectScoreData;
import com.alvenix.certmodule.entity.TimeLineData;

public class SubjectHistoryCell extends RelativeLayout {
    /**
     * Cell types stored in the cell_type attribute. Each one picks a branch in init.
     */
    public static final int timelinetotal = 1;
    public static final int timelinesubject = 2;
    public static final int questioninfo = 3;
    public static final int falsenote = 4;

    Context mContext;
    int mCellType;
    /**
     * Taken from the order attribute, default 1. It is used as a colors array index and must stay
     * below the array's length.
     */
    int mOrder;

    public int getOrder(){return mOrder;}

    ScoreProgress progress;
    TextView tvResult, tvScore, tvTitle, tvInfoTitle;

    String arrColor[];

    public SubjectHistoryCell(Context context) {
        super(context);
        this.mContext = context;
    }

    public SubjectHistoryCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before init because init branches on mCellType and mOrder.
        mCellType = context.obtainStyledAttributes(attrs, R.styleable.SubjectHistoryCell).getInt(R.styleable.SubjectHistoryCell_cell_type, timelinetotal);
        mOrder = context.obtainStyledAttributes(attrs, R.styleable.SubjectHistoryCell).getInt(R.styleable.SubjectHistoryCell_order, 1);

        this.mContext = context;
        init();
    }

    public SubjectHistoryCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public void init(){
        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.cell_subject_history, this, false);

        arrColor = mContext.getResources().getStringArray(R.array.colors);
        
        progress = v.findViewById(R.id.progress_score);
        tvResult = v.findViewById(R.id.tv_result);
        tvScore = v.findViewById(R.id.tv_score);
        tvTitle = v.findViewById(R.id.tv_title);
        tvInfoTitle = v.findViewById(R.id.tv_info_title);
        // A type outside 1 to 4 matches no case and leaves the inflated layout as it is.
        switch (mCellType){
            case timelinetotal:
                tvInfoTitle.setVisibility(GONE);
                v.findViewById(R.id.tv_title).setVisibility(GONE);
                v.findViewById(R.id.line).setVisibility(INVISIBLE);
                tvResult.setTypeface(null, Typeface.BOLD);
                progress.setSuffix("점");
                break;
            case timelinesubject:
                tvInfoTitle.setVisibility(GONE);
                v.findViewById(R.id.line).setVisibility(GONE);
                tvScore.setVisibility(GONE);
                RelativeLayout.LayoutParams param = (LayoutParams) progress.getLayoutParams();
                // The cast applies before the doubling, so a margin of 16.5 px becomes 16 and then
                // 32.
                param.leftMargin = (int)mContext.getResources().getDimension(R.dimen.activity_horizontal_margin) * 2;
                progress.setLayoutParams(param);
                progress.setSuffix("점");
                progress.setReachedBarColor(Color.parseColor(arrColor[mOrder]));
                progress.setProgressTextColor(Color.parseColor(arrColor[mOrder]));
                break;
            case questioninfo:
                tvInfoTitle.setVisibility(VISIBLE);
                tvTitle.setVisibility(GONE);
                tvScore.setVisibility(GONE);
                tvResult.setVisibility(GONE);
                // Labels the row with its order number, for example 3 gives "3번 선택".
                tvInfoTitle.setText(mOrder + "번 선택");
                progress.setReachedBarColor(Color.parseColor(arrColor[mOrder]));
                progress.setProgressTextColor(Color.parseColor(arrColor[mOrder]));
                break;
            case falsenote:
                tvInfoTitle.setVisibility(VISIBLE);
                tvTitle.setVisibility(GONE);
                tvScore.setVisibility(GONE);
                tvResult.setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                tvResult.setTextColor(mContext.getResources().getColor(R.color.colorNegativeLight));
                v.findViewById(R.id.line).setVisibility(GONE);
                break;
        }

        // The view is added only after every branch has configured it.
        addView(v);
    }

    /**
     * The score is cut to an int before animating. The bar and its text use the last color in the
     * array, whatever the order is.
     */
    public void setTimelineHeader(TimeLineData data){
        if(data.isPass)
            tvResult.setTextColor(mContext.getResources().getColor(R.color.colorPositive));
        else
            tvResult.setTextColor(mContext.getResources().getColor(R.color.colorNegative));
        tvScore.setText(data.getAnswerCount());
        tvResult.setText(data.strResult);
        progress.startProgress((int)data.getScore());
        progress.setReachedBarColor(Color.parseColor(arrColor[arrColor.length-1]));
        progress.setProgressTextColor(Color.parseColor(arrColor[arrColor.length-1]));
    }

    /**
     * Only for timelinesubject cells, whose bar color init already set from mOrder.
     */
    public void setTimelineSubject(SubjectScoreData data){
        tvTitle.setText(data.subject_title);
        tvResult.setText(data.getAnswerCount());
        progress.startProgress(data.getScore());
    }

    /**
     * Fills the falsenote layout, where the bar is hidden and only the title and the false count
     * show.
     */
    public void setFalseCellSubject(SubjectScoreData data){
        tvInfoTitle.setText(data.subject_title);
        tvResult.setText(data.false_count + "문제");
    }

    /**
     * Starts the bar animation from 0 toward the given score.
     */
    public void setQuestionInfo(int score){
        progress.startProgress(score);
    }

    /**
     * Sets the bar's upper bound, which the animated target is measured against.
     */
    public void setProgressMax(int max){
        progress.setMax(max);
    }
}
