/*
 * Lists the signed-in user's test records, newest first, or one message row when there is nothing
 * to list. getRecordData reads up to 50 records ordered by last_test_date and, outside the main
 * app, keeps only those for the stored event code; in test runs it builds one random record
 * instead. A null arrDataset means loading and an empty one means no data; getItemCount and
 * getItemViewType read this state together with the login state to choose between a message row
 * and record rows. Callers must invoke getRecordData to start loading; the constructor only keeps
 * the context.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.RecordData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view_holder.ErrorMessageViewHolder;
import com.alvenix.certmodule.view_holder.RecordViewHolder;

import java.util.ArrayList;
import java.util.Random;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until the first load finishes, which the view-type logic reports as loading.
     */
    private ArrayList<RecordData> arrDataset;

    /**
     * View type for a record row; every other type handled here is an ErrorMessageViewHolder code.
     */
    private static int CELL_TYPE_RECORD = 1;

    public Context _context;

    public RecordAdapter(Context context) {
        this._context = context;
    }


    /**
     * Starts an asynchronous load; results arrive on the listener, which rebuilds arrDataset and
     * refreshes the list.
     */
    public void getRecordData() {

        if(CFCommon.isRunningTest()) {
            getTestData();
        } else {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            if(user != null) {

                // limitToLast(50) keeps the 50 records with the greatest last_test_date, delivered
                // oldest to newest.
                DBHelper.recordList(user.getUid())
                        .orderByChild("last_test_date")
                        .limitToLast(50)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if(arrDataset == null) {
                                    arrDataset = new ArrayList<>();
                                }
                                // A reload replaces what an earlier call or another account left.
                                arrDataset.clear();

                                for(DataSnapshot dataSnapshot1: dataSnapshot.getChildren()) {
                                    RecordData recordData = dataSnapshot1.getValue(RecordData.class).init();

                                    if(CertModuleApplication.getInstance().isMain()) {
                                        // Inserting at index 0 reverses that order so the newest
                                        // record is row 0.
                                        arrDataset.add(0, recordData);
                                    } else {
                                        // Outside the main app only records whose event_code
                                        // equals the stored event code are kept.
                                        if(Preferences.eventCode(_context).equals(recordData.event_code)) {
                                            arrDataset.add(0, recordData);
                                        }
                                    }
                                }

                                notifyDataSetChanged();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

            } else {
                // With no user the refresh lets the single not-logged-in row appear.
                notifyDataSetChanged();
            }
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == ErrorMessageViewHolder.NOT_LOGIN || viewType == ErrorMessageViewHolder.NO_DATA || viewType == ErrorMessageViewHolder.LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_error_message, parent, false);

            return new ErrorMessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_my_record, parent, false);

            return new RecordViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == ErrorMessageViewHolder.NOT_LOGIN){
            ((ErrorMessageViewHolder) holder).setNeedLogin();
        } else if(getItemViewType(position) == ErrorMessageViewHolder.NO_DATA){
            ((ErrorMessageViewHolder) holder).setNeedRecord();
        } else if(getItemViewType(position) == ErrorMessageViewHolder.LOADING) {
            ((ErrorMessageViewHolder) holder).setLoading();
        } else {
            RecordData record = arrDataset.get(position);
            ((RecordViewHolder) holder).setData(record);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Test runs always show record rows.
        if(CFCommon.isRunningTest()) {
            return CELL_TYPE_RECORD;
        } else {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if(user == null) { //로그인 안함
                return ErrorMessageViewHolder.NOT_LOGIN;
            } else { //로그인 함
                // Null means the read has not returned yet; an empty list after loading means no
                // records.
                if(arrDataset == null) return ErrorMessageViewHolder.LOADING;
                else if(arrDataset.size() == 0) return ErrorMessageViewHolder.NO_DATA;
                else return CELL_TYPE_RECORD;
            }
        }
    }

    @Override
    public int getItemCount() {
        if(CFCommon.isRunningTest()) {
            // Created here so the count works in test runs before getTestData has filled the list.
            if(arrDataset == null) {
                arrDataset = new ArrayList<>();
            }

            return arrDataset.size();
        } else {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // No user, a pending load or no records each give one row, which getItemViewType turns
            // into the matching message.
            if(user != null && arrDataset != null && arrDataset.size() != 0) {
                return arrDataset.size();
            } else {
                return 1;
            }
        }
    }

    private void getTestData() {
        if(arrDataset == null) {
            arrDataset = new ArrayList<>();
        }
        // Built as JSON and parsed by Gson so the test record takes the same RecordData shape as
        // real data, with one subject_N entry per subject of the stored event.
        JsonObject testRecord = new JsonObject();
        testRecord.addProperty("event_code", Preferences.eventCode(_context));
        testRecord.addProperty("last_test_date", System.currentTimeMillis());

        JsonObject jsonObject = new JsonObject();

        testRecord.add("record_data", jsonObject);

        Event event = Event.event(Preferences.eventCode(_context));
        for(int i=0; i<event.getSubjects().size(); i++) {
            JsonObject jsonObjectChild = new JsonObject();

            Random rand = new Random();
            int totalCount = rand.nextInt(50) + 400; //400 ~ 449

            // For 400 tries this gives 320 plus 0 to 79, so 320 to 399 correct.
            int answerCount = (int) (totalCount * 0.8 + rand.nextInt((int) (totalCount * 0.2))); //0.8 * totalCount + (랜덤 value(0~(totalcount*0.2)))

            jsonObjectChild.addProperty("answer", answerCount);
            jsonObjectChild.addProperty("subject_id", (i+1) + "");
            jsonObjectChild.addProperty("try_question", totalCount);

            jsonObject.add("subject_" + (i+1), jsonObjectChild);
        }

        Gson gson = new Gson();
        RecordData recordData = gson.fromJson(testRecord.toString(), RecordData.class);
        arrDataset.add(recordData.init());

        notifyDataSetChanged();
    }

}
