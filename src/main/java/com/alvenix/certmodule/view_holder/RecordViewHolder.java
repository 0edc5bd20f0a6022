/*
 * Binds one record row. It fills the text fields, loads the event icon through Glide only when
 * CertActivity allows image loading, and then fills the subject cells. The keys are sorted so each
 * cell shows the same subject on every bind. The seven fixed cell ids cap how many subjects
 * appear.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.RecordData;
import com.alvenix.certmodule.view.SubjectHistoryCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row of one event's record: event icon, title, last test date, average and one cell per subject.
 */
public class RecordViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private ImageView ivIcon;
    private TextView tvTitle, tvDate, tvAverage;
    private int[] subjectCellList = new int[]{R.id.subject_1, R.id.subject_2, R.id.subject_3, R.id.subject_4, R.id.subject_5, R.id.subject_6, R.id.subject_7};

    public RecordViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ivIcon = itemView.findViewById(R.id.iv_event_icon);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvDate = itemView.findViewById(R.id.tv_date);
        tvAverage = itemView.findViewById(R.id.tv_average);
    }

    public void setData(RecordData data) {
        tvTitle.setText(data.event_title);
        tvDate.setText(data.getDate());
        tvAverage.setText(data.getAverage());

        if (CertActivity.isPossibleImageLoad(mContext)) {
            Glide.with(mContext).load(UrlHelper.eventIcon(data.event_code)).into(ivIcon);
        }

        // The key set is copied into a list so it can be sorted. Keys sort as strings, so numeric
        // keys "10" and "2" would come out as "10" before "2".
        List<String> keys = new ArrayList<>(data.record_data.keySet());
        Collections.sort(keys);
        // Cells past the key count are set to GONE rather than left alone, because a recycled row
        // may still show cells from a row with more subjects. With 3 keys, cells 4 to 7 are
        // hidden. Any subject past the seventh is never shown.
        for (int i = 0; i < subjectCellList.length; i++) {
            SubjectHistoryCell cell = itemView.findViewById(subjectCellList[i]);
            if (i < keys.size()) {
                cell.setVisibility(View.VISIBLE);
                cell.setTimelineSubject(data.record_data.get(keys.get(i)));
            } else {
                cell.setVisibility(View.GONE);
            }
        }
    }
}
