/*
 * Lists the optional subjects of one event and lets the user tick as many as the event allows. The
 * constructor turns the event's comma-separated option_courses into Subject rows. Each tap toggles
 * a code in selectedSubject, evicts the oldest pick when the limit is exceeded, and rebinds all
 * rows. Once the count reaches option_count, a confirmation dialog saves the selection through
 * CertModuleApplication and closes the hosting CertActivity modal with RESULT_OK.
 */
package com.alvenix.certification_new_and.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certification_new_and.R;
import com.alvenix.certification_new_and.activity.SubjectSelectActivity;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;

import java.util.ArrayList;

public class SubjectSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Subject> arrMain = new ArrayList<>();
    /**
     * Subject codes in tap order; index 0 is the oldest pick and the first one evicted.
     */
    private ArrayList<String> selectedSubject = new ArrayList<>();
    private Context mContext;
    private Event gosiEvent;

    public SubjectSelectListAdapter(Context context, String eventCode) {
        mContext = context;

        gosiEvent = Event.event(eventCode);
        // Each comma-separated code maps to one row in the same order; codes are not trimmed, so a
        // space after a comma stays part of the code.
        String[] subjects = gosiEvent.option_courses.split(",");

        for (int i = 0; i < subjects.length; i++) {
            arrMain.add( Subject.getGosiSubject(subjects[i]) );
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return SubjectViewHolder.init(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Subject item = arrMain.get(position);

        ((SubjectViewHolder)holder).setData( item , selectedSubject.contains(item.code) );

        // The listener captures this position's Subject and is replaced on every bind.
        holder.itemView.setOnClickListener( v -> {
            if(selectedSubject.contains(item.code)){
                selectedSubject.remove(item.code);
            } else {
                selectedSubject.add(item.code);
            }

            // Keeps a sliding window of picks: with option_count 2 and [A, B], tapping C gives [A,
            // B, C] and then [B, C].
            if( selectedSubject.size() > gosiEvent.option_count ) {
                selectedSubject.remove(0);
            }

            notifyDataSetChanged();

            // The dialog appears on every tap that leaves exactly option_count picks, including a
            // tap that swapped one out; cancelling leaves the picks in place.
            if( selectedSubject.size() == gosiEvent.option_count ) {
                SubjectSelectActivity.showSelectedSubject( mContext ,gosiEvent.getCode(), selectedSubject, R.string.ok, R.string.cancel , ( dialog , which ) -> {
                    // Only the positive button saves, and the context must be a CertActivity to
                    // set the result and dismiss the modal.
                    if( which == DialogInterface.BUTTON_POSITIVE ) {
                        CertModuleApplication.getInstance().selectSubject( gosiEvent.getCode() , selectedSubject);
                        ((CertActivity)mContext).setResult(Activity.RESULT_OK);
                        ((CertActivity)mContext).dismissModal();
                    }
                });
            }

        });
    }

    @Override
    public int getItemCount() {
        return arrMain.size();
    }

    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView checkedMark;

        public static SubjectViewHolder init(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_subject_select, parent, false);
            return new SubjectViewHolder(view);
        }

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById( R.id.tv_subject_title );
            checkedMark = itemView.findViewById( R.id.iv_check );
        }

        public void setData(Subject item , boolean isSelected) {
            tvTitle.setText( item.title );
            // INVISIBLE rather than GONE keeps the row's layout the same whether it is checked or
            // not.
            if(isSelected) checkedMark.setVisibility(View.VISIBLE);
            else checkedMark.setVisibility(View.INVISIBLE);
        }
    }
}
