package com.alvenix.certmodule.view_holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.adapter.TimeLineAdapter;
import com.alvenix.certmodule.entity.TimeLineData;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    public static TimeLineViewHolder init(ViewGroup parent, TimeLineAdapter adapter) {
        return new TimeLineViewHolder(new View(parent.getContext()));
    }

    public TimeLineViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(TimeLineData data) {
    }
}
