package com.alvenix.certmodule.view_holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.entity.RecordData;

public class RecordViewHolder extends RecyclerView.ViewHolder {

    public RecordViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(RecordData data) {
    }
}
