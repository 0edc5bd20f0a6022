/*
 * Feeds a RecyclerView with study groups fetched once from the server. The constructor starts an
 * asynchronous Ion request for a JSON array, and the callback turns each element into a
 * StudyGroup, appends it to the shared list and refreshes the view. The binding methods read from
 * that same list, so the adapter reports zero items until the request completes.
 */
package com.alvenix.certmodule.chat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.chat.view_holder.StudyGroupViewHolder;

import java.util.ArrayList;

public class StudyGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;

    /**
     * Filled only by the request callback; getItemCount and onBindViewHolder read it, so its size
     * is the row count.
     */
    ArrayList<StudyGroup> list= new ArrayList<>();

    public StudyGroupListAdapter(Context context){
        this.mContext= context;

        // Loading starts here, so each new adapter makes exactly one request; results are appended
        // to the list, not swapped in.
        loadStudyGroupData();
    }

    private void loadStudyGroupData() {
        String url= UrlHelper.studyGroupList();

        Ion.with(mContext)
                .load(url)
                .setBodyParameter("","")
                .asJsonArray().setCallback(new FutureCallback<JsonArray>() {
            @Override
            public void onCompleted(Exception e, JsonArray result) {
                Log.d("Tag", result+"");

                // request failed: nothing to show
                if(result == null) {
                    return;
                }

                for(JsonElement element : result) {
                    StudyGroup group= StudyGroup.initFromJsonElement(element);
                    list.add(group);
                }

                // Redraws all rows once the whole batch is added, so an array of three elements
                // shows three rows at once.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return StudyGroupViewHolder.init(parent);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds StudyGroupViewHolder, the single
        // view type.
        StudyGroup group= list.get(position);

        ((StudyGroupViewHolder) holder).setData(group);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
