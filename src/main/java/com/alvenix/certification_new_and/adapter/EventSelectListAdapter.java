/*
 * Feeds the cert exam list of one stored group. The constructor copies the group's events out of
 * Realm into arrMain, and arrShow, the rows actually bound, starts as a full copy of it. find
 * rebuilds arrShow from arrMain by title match and refreshes the list. EventViewHolder binds one
 * exam, is shared with the gosi adapter, and hands the tapped exam to EventSelectActivity.
 */
package com.alvenix.certification_new_and.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvenix.certification_new_and.EventSelectActivity;
import com.alvenix.certification_new_and.R;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.event.CertGroup;
import com.alvenix.certmodule.entity.event.Event;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * The cert events of one stored group; find() narrows them to the titles holding the query.
 */
public class EventSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The full list never changes after construction, so every search starts from it.
     */
    private ArrayList<Event> arrMain = new ArrayList<>();
    /**
     * These are the rows on screen, and adapter positions index into this list.
     */
    private ArrayList<Event> arrShow = new ArrayList<>();

    public EventSelectListAdapter(Context context, String groupCode) {
        mContext = context;

        Realm realm = Realm.getDefaultInstance();
        // An unknown group code yields null, which leaves both lists empty.
        CertGroup group = realm.where(CertGroup.class).equalTo("code", groupCode).findFirst();
        if (group != null) {
            // copyFromRealm detaches the events, so they stay readable after realm.close() below.
            arrMain.addAll(realm.copyFromRealm(group.getEvents()));
        }
        realm.close();
        arrShow.addAll(arrMain);
    }

    public void find(String query) {
        arrShow.clear();
        for (Event event : arrMain) {
            // This is a case-sensitive substring test on the trimmed query; an empty or blank
            // query matches every title, which restores the full list.
            if (event.getTitle().contains(query.trim())) {
                arrShow.add(event);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return EventViewHolder.init(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EventViewHolder) holder).setData(mContext, arrShow.get(position));
    }

    @Override
    public int getItemCount() {
        return arrShow.size();
    }

    /**
     * One exam row (icon and title); a tap selects the exam in EventSelectActivity.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivIcon;

        public static EventViewHolder init(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_event_select, parent, false);
            return new EventViewHolder(view);
        }

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }

        public void setData(Context context, Event event) {
            tvTitle.setText(event.getTitle());
            // Icons are requested only when isPossibleImageLoad allows it; otherwise no load is
            // made.
            if (CertActivity.isPossibleImageLoad(context))
                Glide.with(context).load(UrlHelper.eventIcon(event.getCode())).into(ivIcon);
            // The context must be an EventSelectActivity, or the cast throws when a row is tapped.
            itemView.setOnClickListener(v -> ((EventSelectActivity) context).selectEvent(event));
        }
    }
}
