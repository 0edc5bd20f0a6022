/*
 * Fetches the notice list once from Firebase when the adapter is built and shows each notice's
 * title and date in a clickable RecyclerView row. Tapping a row opens WebLoginActivity through the
 * hosting CertActivity, passing the notice title and its content as the page URL. A progress
 * dialog is shown at the start of the fetch and dismissed in both the success and the cancel
 * callbacks.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.WebLoginActivity;
import com.alvenix.certmodule.entity.NoticeData;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.CertDialog;

import java.util.ArrayList;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ViewHolder> {

    /**
     * Must be a CertActivity, since row clicks cast it to one.
     */
    private Context mContext;
    private ArrayList<NoticeData> arrMain = new ArrayList<>();

    public NoticeListAdapter(Context context) {
        mContext = context;

        CertDialog.show(mContext);
        DBHelper.noticeList()
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        CertLog.d(dataSnapshot+"");

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            NoticeData data = ds.getValue(NoticeData.class);

                            // Inserting each child at index 0 reverses the snapshot order, so the
                            // last child returned is shown first.
                            arrMain.add(0, data);
                        }
                        notifyDataSetChanged();
                        CertDialog.dismiss(mContext);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        CertDialog.dismiss(mContext);
                    }
                });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_notice, parent, false);

        // Resolves the theme's selectableItemBackground so each row shows touch feedback when
        // pressed.
        TypedValue outValue = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        v.setBackgroundResource(outValue.resourceId);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String title = arrMain.get(position).title;
        holder.tvTitle.setText(title);
        holder.tvDate.setText(arrMain.get(position).getDate());

        // The listener keeps the position from this bind and reads the notice at that index when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(WebLoginActivity.TITLE, title);
                // The notice content is passed as the URL that WebLoginActivity loads.
                bundle.putString(WebLoginActivity.URL, arrMain.get(position).content);
                CertActivity activity = (CertActivity) mContext;
                activity.push(WebLoginActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrMain.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDate;

        public ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            tvDate = v.findViewById(R.id.tv_date);
        }
    }

}
