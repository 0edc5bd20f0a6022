/*
 * Shows the complaints about one question as a live RecyclerView list fed by two Realtime Database
 * queries, one for open (incomplete) entries and one for closed (complete) ones. Each query's
 * ChildEventListener adds, updates or removes AnswerComplain objects in its own list and then
 * sends the matching change notification. getItemViewType, getItemCount, getCompleteIndex and
 * onBindViewHolder share one position scheme. Open rows come first, or a single error row when
 * there are none, then the explain row, then a header and the closed rows, which appear only if
 * closed entries exist. Listeners are attached in the constructor and stay attached until
 * removeDBListener is called.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RCHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.AnswerComplain;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view_holder.ComplainViewHolder;
import com.alvenix.certmodule.view_holder.ErrorMessageViewHolder;
import com.alvenix.certmodule.view_holder.HeaderViewHolder;

import java.util.ArrayList;

/**
 * The adapter is also the UserLoadingComplete callback of every entry that addData creates, so
 * each finished load redraws the list.
 */
public class ComplainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements AnswerComplain.UserLoadingComplete {
    public static String TAG = "ComplainAdapter";

    /**
     * New entries are inserted at the front, so the newest comes first, and a list index equals
     * the row's adapter position.
     */
    public ArrayList<AnswerComplain> incomplete = new ArrayList<>();
    /**
     * These two values only choose the target list in addData. The view type constants below use 0
     * and 1 the other way round.
     */
    public static int INCOMPLETE_DATA = 0;
    public static int COMPLETE_DATA = 1;

    /**
     * The element at index i is shown at adapter position getCompleteIndex, not at i.
     */
    private ArrayList<AnswerComplain> complete = new ArrayList<>();

    Question question;
    Query incompleteQuery,completeQuery;
    Context mContext;

    public static int INCOMPLETE_VIEW_HOLDER = 1;
    public static int COMPLETE_VIEW_HOLDER = 0;
    public static int EXPLAIN_VIEW_HOLDER = 2;
    public static int HEADER_VIEW_HOLDER = 3;
    public static int ERROR_MESSAGE_VIEW_HOLDER = 4;

    public ComplainAdapter(Question q, Context c){
        question = q;
        mContext = c;

        // Both queries match entries whose questionId equals this question's string index.
        incompleteQuery = DBHelper.answerComplainIncomplete().orderByChild("questionId")
                .equalTo(q.getStringIndex());
        // Listener fields are instance initializers, which run before the constructor body, so
        // they are already non-null here.
        incompleteQuery.addChildEventListener(incompleteEvent);

        completeQuery = DBHelper.answerComplainComplete().orderByChild("questionId")
                .equalTo(q.getStringIndex());
        completeQuery.addChildEventListener(completeEvent);
    }

    ChildEventListener completeEvent = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            addData(COMPLETE_DATA,dataSnapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            // Entries are matched by the key that addData copied from the snapshot. The stored
            // object is updated in place.
            for (AnswerComplain complainComplete : complete) {
                if(complainComplete.key.equals(dataSnapshot.getKey())){
                    AnswerComplain a = dataSnapshot.getValue(AnswerComplain.class);
                    complainComplete.changeData(a);
                    break;
                }
            }
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            for (AnswerComplain complainComplete : complete) {
                if(complainComplete.key.equals(dataSnapshot.getKey())){
                    // Take two open rows and one closed row: the closed row is at 2+2+0=4, so the
                    // range removal covers the header at 3 and the row at 4.
                    int index = getCompleteIndex(complainComplete);
                    complete.remove(complainComplete);
                    // The last completed row takes the header with it.
                    if(complete.size() == 0) notifyItemRangeRemoved(index - 1, 2);
                    else notifyItemRemoved(index);
                    // The break matters because the list was just changed inside a for-each loop.
                    // Going on to the next element would throw ConcurrentModificationException.
                    break;
                }
            }
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    ChildEventListener incompleteEvent = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            CertLog.d(" "+dataSnapshot.getValue());
            addData(INCOMPLETE_DATA,dataSnapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            for (AnswerComplain complain : incomplete) {
                if(complain.key.equals(dataSnapshot.getKey())) {
                    AnswerComplain a = dataSnapshot.getValue(AnswerComplain.class);
                    complain.changeData(a);

                    // Open rows have no offset, so the list index is also the position to refresh.
                    notifyItemChanged(incomplete.indexOf(complain));
                    break;
                }
            }
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            for (AnswerComplain complain : incomplete) {
                if(complain.key.equals(dataSnapshot.getKey())) {
                    // The index is read before removal so the same value can be passed to
                    // notifyItemRemoved. The last open row gives its place to the error row.
                    int index = incomplete.indexOf(complain);
                    incomplete.remove(index);
                    // Removing the only open row leaves the count at 2 both before (1+1) and after
                    // (error plus explain). Position 0 is therefore redrawn, not removed.
                    if(incomplete.size() == 0) notifyItemChanged(index);
                    else notifyItemRemoved(index);

                    AnswerComplain answerComplain = dataSnapshot.getValue(AnswerComplain.class);
                    // Thresholds come from RCHelper. If the removed entry has reached either of
                    // them, a toast is shown, and the like threshold decides which message is
                    // used.
                    long likeCount = RCHelper.complainLikeCount();
                    long dislikeCount = RCHelper.complainDisLikeCount();
                    if(answerComplain.like >= likeCount || answerComplain.dislike >= dislikeCount) {
                        // The snapshot was just deserialized, so this is a new object and not the
                        // list entry that was removed. The callback is set before setSender so the
                        // message can use the sender's nick.
                        answerComplain.setUserLoadingCallback(new AnswerComplain.UserLoadingComplete() {
                            @Override
                            public void LoadingComplete(AnswerComplain ac) {
                                String msg;
                                if (answerComplain.like >= likeCount) {
                                    msg = mContext.getString(R.string.complain_answer_complete_desc, answerComplain.sender.realmGet$nick(),
                                            answerComplain.priAnswer, answerComplain.answer);
                                } else {
                                    msg = mContext.getString(R.string.complain_answer_incomplete_desc, answerComplain.sender.realmGet$nick());
                                }
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        answerComplain.setSender();
                    }
                    break;
                }
            }
            // Writing null deletes this question's flag node in the Realtime Database once no open
            // complaints remain.
            if(incomplete.size() == 0) {
                DBHelper.isHaveAnswerComplain(question.getStringIndex()).setValue(null);
            }
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Must be called when the list is no longer shown. Otherwise both queries keep changing the
     * lists and notifying the adapter.
     */
    public void removeDBListener(){
        incompleteQuery.removeEventListener(incompleteEvent);
        completeQuery.removeEventListener(completeEvent);
    }

    void addData(int type, DataSnapshot dataSnapshot){
        AnswerComplain a = dataSnapshot.getValue(AnswerComplain.class);
        // The key is not part of the deserialized value. It is copied so that change and remove
        // events can find this entry later.
        a.key = dataSnapshot.getKey();
        a.setUserLoadingCallback(this);
        if(type == INCOMPLETE_DATA) incomplete.add(0, a);
        else complete.add(0, a);

        // A full refresh is used because inserting at index 0 shifts every later row, including
        // the explain row and the header.
        notifyDataSetChanged();
        a.setSender();
        a.setLikeUsers();
    }

    // Completed rows follow the incomplete rows (or the error row), the explain row and the header
    int getCompleteIndex(AnswerComplain complain){
        // With three open rows the base is 5. With none it is 2+1=3, because the error row takes
        // up one slot.
        int index = (incomplete.size() + 2);
        if(incomplete.size() == 0) index += 1;
        return complete.indexOf(complain) + index;
    }

    @Override
    public void LoadingComplete(AnswerComplain complain) {
        CertLog.d(complain.toString());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Open and closed rows inflate the same layout and differ only in their holder class.
        if(viewType == INCOMPLETE_VIEW_HOLDER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_answer_complain,
                    parent, false);
            return new ComplainViewHolder(view);
        }
        if(viewType == COMPLETE_VIEW_HOLDER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_answer_complain,
                    parent, false);
            return new ComplainViewHolder.ComplainCompleteViewHolder(view);
        }
        if (viewType == ERROR_MESSAGE_VIEW_HOLDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_error_message,
                    parent, false);
            return new ErrorMessageViewHolder(view);
        }
        if (viewType == EXPLAIN_VIEW_HOLDER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_answer_complain_explain,
                    parent, false);
            return new ExplainViewHolder(view);
        }

        // Any other type, in practice the header, is created here.
        return HeaderViewHolder.init(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // With no open rows and two closed rows: position 0 is the error row, 1 explain, 2 header,
        // and 3 and 4 are closed rows.
        if(incomplete.size() == 0){
            if(position == 0) return ERROR_MESSAGE_VIEW_HOLDER;
            else if(position == 1) return EXPLAIN_VIEW_HOLDER;
            else if(complete.size() > 0) {
                if(position == 2) return HEADER_VIEW_HOLDER;
                else return COMPLETE_VIEW_HOLDER;
            }
        }else {
            if(incomplete.size() > position) return INCOMPLETE_VIEW_HOLDER;
            else if (incomplete.size() == position) return EXPLAIN_VIEW_HOLDER;
            else if(complete.size() > 0) {
                if(position == (incomplete.size() + 1)) return HEADER_VIEW_HOLDER;
                else return COMPLETE_VIEW_HOLDER;
            }
        }

        // This is reached only when there are no closed rows and the position is past the explain
        // row.
        return COMPLETE_VIEW_HOLDER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The explain row needs no binding here, because its text is built once in its
        // constructor.
        int viewType = getItemViewType(position);
        if(viewType == INCOMPLETE_VIEW_HOLDER){
            AnswerComplain complain = incomplete.get(position);
            ((ComplainViewHolder)holder).setData(complain, question);
        }else if(viewType == COMPLETE_VIEW_HOLDER){
            // With three open rows, position 5 maps to closed index 0. With none, position 3 maps
            // to index 0.
            int index = position - (incomplete.size() + 2);
            if(incomplete.size() == 0) index = position - 3;

            AnswerComplain complain = complete.get(index);
            ((ComplainViewHolder.ComplainCompleteViewHolder)holder).setData(complain, question);
        } else if(viewType == HEADER_VIEW_HOLDER){
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.setTitle(mContext.getString(R.string.complain_answer_history));
        } else if(viewType == ERROR_MESSAGE_VIEW_HOLDER){
            ErrorMessageViewHolder viewHolder = (ErrorMessageViewHolder) holder;
            viewHolder.setNotHaveAnswerComplain();
        }
    }

    @Override
    public int getItemCount() {
        // The error row and the explain row always make 2. Three open and two closed entries give
        // 3+1+2+1=7.
        int count = 2;
        if(incomplete.size() > 0) count = (incomplete.size()) + 1;

        if(complete.size() > 0) count = count + (complete.size()) + 1;
        return count;
    }

    /**
     * Shows the like and dislike thresholds inside the explanation sentence, colored positive and
     * negative and set in bold.
     */
    public static class ExplainViewHolder extends RecyclerView.ViewHolder{
        public TextView tvTitle;

        public Context mContext;
        public ExplainViewHolder(View itemView) {
            super(itemView);

            mContext = itemView.getContext();
            tvTitle = itemView.findViewById(R.id.tv_title);

            // Values are read when the holder is created, so a holder that is reused keeps the
            // thresholds from that moment.
            long like = RCHelper.complainLikeCount();
            long dislike = RCHelper.complainDisLikeCount();

            String likeString = mContext.getString(R.string.complain_answer_like, like);
            String dislikeString = mContext.getString(R.string.complain_answer_dislike, dislike);

            String explain = mContext.getString(R.string.complain_answer_explain, likeString,dislikeString);
            SpannableString des = new SpannableString(explain);
            // indexOf finds the first occurrence, so only that copy of each phrase is styled.
            int likeIndex = explain.indexOf(likeString);
            int dislikeIndex = explain.indexOf(dislikeString);
            des.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPositive)),
                    likeIndex,likeIndex + likeString.length(),0);
            des.setSpan(new StyleSpan(Typeface.BOLD),
                    likeIndex,likeIndex + likeString.length(),0);
            des.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorNegative)),
                    dislikeIndex,dislikeIndex + dislikeString.length(),0);
            des.setSpan(new StyleSpan(Typeface.BOLD),
                    dislikeIndex,dislikeIndex + dislikeString.length(),0);

            tvTitle.setText(des);
        }
    }
}
