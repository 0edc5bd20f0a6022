/*
 * Holds a list section header: init inflates cell_header without attaching it, and setTitle writes
 * the given text into its one title view.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public Context mContext;
    public TextView tvTitle;

    public static HeaderViewHolder init(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_header, parent, false);

        return new HeaderViewHolder(view);
    }

    public HeaderViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        tvTitle = itemView.findViewById(R.id.tv_title);
    }

    /**
     * Called on each bind; the title is the only thing this holder changes.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
