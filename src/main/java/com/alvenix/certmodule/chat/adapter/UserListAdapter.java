/*
 * Shows the online members of a single StudyGroup. The row count and each row's user both come
 * from the group's onlines list, read afresh on every call, so that list must be non-null.
 */
package com.alvenix.certmodule.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.chat.view_holder.OnlineUserViewHolder;
import com.alvenix.certmodule.entity.CSUser;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private StudyGroup studyGroup;
    private Context mContext;

    public UserListAdapter(Context context, StudyGroup studyGroup) {
        this.mContext= context;
        this.studyGroup= studyGroup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return OnlineUserViewHolder.init(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row position is used directly as the index into onlines, and the holder is cast to
        // OnlineUserViewHolder, the only type onCreateViewHolder returns.
        CSUser onlineMember= studyGroup.realmGet$onlines().get(position);
        ((OnlineUserViewHolder)holder).setData(onlineMember);
    }

    @Override
    public int getItemCount() {
        return studyGroup.realmGet$onlines().size();
    }
}
