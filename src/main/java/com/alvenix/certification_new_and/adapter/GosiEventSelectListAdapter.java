/*
 * Lists the gosi exams of one catalogue group with two row types. Rows whose code is null are
 * headers showing their job line; the others reuse the cert exam row holder, whose tap selects the
 * exam.
 */
package com.alvenix.certification_new_and.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.view_holder.HeaderViewHolder;

import java.util.ArrayList;

/**
 * The gosi events of one catalogue group; rows without a code head their job line.
 */
public class GosiEventSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType chooses between these two view types, and onCreateViewHolder maps each back
     * to a holder.
     */
    private static final int VIEW_TYPE_HEADER = 1000;
    private static final int VIEW_TYPE_EVENT = 1001;

    private Context mContext;
    private ArrayList<Event> arrMain = new ArrayList<>();

    public GosiEventSelectListAdapter(Context context, String groupCode) {
        mContext = context;
        // The group code must be a key of the map; a missing key gives null, and addAll then
        // throws NullPointerException.
        arrMain.addAll(CertModuleApplication.getInstance().getMapEventDataGroup().get(groupCode));
    }

    @Override
    public int getItemViewType(int position) {
        // A null code marks a header row. For example, a group of header, exam A, exam B gives the
        // types 1000, 1001, 1001.
        return arrMain.get(position).getCode() == null ? VIEW_TYPE_HEADER : VIEW_TYPE_EVENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return HeaderViewHolder.init(parent);
        }
        return EventSelectListAdapter.EventViewHolder.init(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Event event = arrMain.get(position);
        // The holder's class picks the binding; it matches the position because both come from the
        // same null-code test.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setTitle(event.job_line);
        } else {
            ((EventSelectListAdapter.EventViewHolder) holder).setData(mContext, event);
        }
    }

    @Override
    public int getItemCount() {
        return arrMain.size();
    }
}
