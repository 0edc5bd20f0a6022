/*
 * Shows one question's statistics in a list: row 0 holds the shared answer statistics, row 1 a
 * my-record header and rows from 2 on the signed-in user's own past attempts. The constructor
 * seeds row 0 with an empty QuestionStatistic so the list can draw at once, then starts two
 * one-shot database reads. The first read swaps in the loaded statistic; the second adds the
 * header placeholder and one MyQuestionStatistic per stored attempt. getItemViewType decides
 * purely by position, so the list must keep that layout for the casts in onBindViewHolder to hold.
 * The main holder also offers two report actions, which read the question that its setData stored.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.QuestionComplainActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.MyQuestionStatistic;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.QuestionStatistic;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.view.SubjectHistoryCell;
import com.alvenix.certmodule.view_holder.HeaderViewHolder;

import java.util.ArrayList;

public class QuestionInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types match positions: 0 is the statistics row, 1 the header and every later position a
     * personal attempt.
     */
    public static int MAIN_VIEW_HOLDER = 0;
    public static int HEADER_VIEW_HOLDER = 1;
    public static int SUB_VIEW_HOLDER = 2;

    /**
     * Mixed-type rows: index 0 a QuestionStatistic, index 1 a bare Object standing in for the
     * header, later indices MyQuestionStatistic; the casts in onBindViewHolder rely on this order.
     */
    private ArrayList<Object> arrayList = new ArrayList<>();
    private Question question;

    public QuestionInfoAdapter(Question question) {
        this.question = question;

        // Placeholder so the statistics row exists before the read returns; it stays when the
        // database holds no statistic for this question.
        arrayList.add(new QuestionStatistic());
        DBHelper.questionStatistic(question.getStringIndex()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                QuestionStatistic qStatistic = dataSnapshot.getValue(QuestionStatistic.class);

                if(qStatistic != null) {
                    qStatistic.init();

                    // Removing and reinserting at 0 keeps any header and attempts that the other
                    // read may already have added at indices 1 and up.
                    arrayList.remove(0);
                    arrayList.add(0, qStatistic);
                }

                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Personal attempts are read only for a signed-in user; without one the list stays a
        // single statistics row.
        if(user != null) {
            DBHelper.questionStatisticPrivate(user.getUid()).child(question.getStringIndex()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The header goes in only while the list holds just row 0, so it lands at
                    // index 1 whichever read finishes first; it is added even when the user has no
                    // stored attempts.
                    if(arrayList.size() == 1) arrayList.add(new Object()); //section 있는 타이틀

                    notifyItemInserted(1);

                    for(DataSnapshot dataSnapshot1: dataSnapshot.getChildren()) {
                        MyQuestionStatistic myQstatistic = dataSnapshot1.getValue(MyQuestionStatistic.class);
                        // Each attempt is inserted at index 2, pushing earlier ones down, so the
                        // snapshot's last child ends up first: children A, B, C show as C, B, A.
                        arrayList.add(2, myQstatistic);

                        notifyItemInserted(2);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == MAIN_VIEW_HOLDER){
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_question_info_main, parent, false);
            return new QuestionInfoMainViewHolder(cell);
        } else if(viewType == HEADER_VIEW_HOLDER) {
            return HeaderViewHolder.init(parent);
        } else {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_question_info_sub, parent, false);
            return new QuestionInfoSubViewHolder(cell);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return MAIN_VIEW_HOLDER;
        } else if(position == 1) {
            return HEADER_VIEW_HOLDER;
        } else {
            return SUB_VIEW_HOLDER;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == MAIN_VIEW_HOLDER) {
            ((QuestionInfoMainViewHolder) holder).setData((QuestionStatistic) arrayList.get(position), question);
        } else if(getItemViewType(position) == HEADER_VIEW_HOLDER) {
            ((HeaderViewHolder) holder).setTitle(holder.itemView.getContext().getString(R.string.my_record));
        } else {
            ((QuestionInfoSubViewHolder) holder).setData((MyQuestionStatistic) arrayList.get(position), question);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Binds the statistics row: question title, event or test title, try counts, the per-choice
     * ratios and two report buttons.
     */
    public static class QuestionInfoMainViewHolder extends RecyclerView.ViewHolder {

        public TextView tvEventTitle, tvQuestionTitle, tvResult;
        public ImageView ivEventIcon;

        public Context mContext;

        /**
         * View ids of the five answer-choice cells, looped over in setData.
         */
        int[] itemCellList;
        /**
         * Set by setData; both click handlers read it.
         */
        Question question;
        public QuestionInfoMainViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();

            ivEventIcon = itemView.findViewById(R.id.iv_event_icon);

            // Cert and non-cert builds use different round backgrounds for the event icon.
            if(CertModuleApplication.getInstance().isCertProject()) {
                ivEventIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.event_icon_round));
            } else {
                ivEventIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gosi_event_icon_round));
            }

            tvEventTitle = itemView.findViewById(R.id.tv_event_title);
            tvQuestionTitle = itemView.findViewById(R.id.tv_question_title);

            tvResult = itemView.findViewById(R.id.tv_result);

            itemCellList = new int[]{
                    R.id.exam1,
                    R.id.exam2,
                    R.id.exam3,
                    R.id.exam4,
                    R.id.exam5
            };

            itemView.findViewById(R.id.btn_complain_answer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clkComplainAnswer();
                }
            });

            itemView.findViewById(R.id.btn_complain_question).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clkComplainQuestion();
                }
            });
        }

        /**
         * Opens the complaint screen with the question's intent extras; mContext must be a
         * CertActivity for the cast to work.
         */
        public void clkComplainAnswer() {
            ((CertActivity) mContext).push(QuestionComplainActivity.class, question.getExtraForIntent());
        }

        public void clkComplainQuestion() {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // Without a signed-in user the login screen is shown instead of the report dialog.
            if(user == null) LoginActivity.showLoginActivity((CertActivity) mContext);
            else {
                AlertDialog.Builder alerdtDialog = new AlertDialog.Builder(mContext);

                alerdtDialog.setTitle(mContext.getString(R.string.question_report_title));

                alerdtDialog.setMessage(mContext.getString(R.string.question_report_message));

                // Free-text field for the report, set as the dialog's content view.
                final EditText input = new EditText(mContext);
                input.setHint(mContext.getString(R.string.question_report_hint));
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                alerdtDialog.setView(input);

                // 확인
                alerdtDialog.setPositiveButton(mContext.getString(R.string.ok),
                        (dialog, which) -> {
                            // Report body: the question idx, the typed text and the user's uid;
                            // event_code is added only in the cert project.
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("idx", question.realmGet$idx());
                            jsonObject.addProperty("content", input.getText().toString());
                            jsonObject.addProperty("uid", user.getUid());

                            if(CertModuleApplication.getInstance().isCertProject()) {
                                jsonObject.addProperty("event_code", question.realmGet$event_code());
                            }

                            String url = UrlHelper.complainQuestion();
                            // Posts the JSON through Ion and shows a confirmation toast only when
                            // the request finished without an exception; on error nothing is
                            // shown.
                            Ion.with(mContext)
                                    .load(url)
                                    .setJsonObjectBody(jsonObject)
                                    .asString()
                                    .setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            if (e == null) {
                                                Toast.makeText(mContext, mContext.getString(R.string.question_report_result), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                        });

                // 취소
                alerdtDialog.setNegativeButton(mContext.getString(R.string.cancel),
                        (dialog, which) -> dialog.cancel());

                alerdtDialog.show();
            }

        }

        public void setData(QuestionStatistic qStatistic, Question question) {
            // The icon is loaded from the event-icon URL only in the cert project and only when
            // CertActivity allows image loading; other builds hide the icon.
            if(CertModuleApplication.getInstance().isCertProject()) {
                if(CertActivity.isPossibleImageLoad(mContext)) {
                    String url = UrlHelper.eventIcon(question.realmGet$event_code());
                    Glide.with(mContext).load(url).into(ivEventIcon);
                }
            } else {
                ivEventIcon.setVisibility(View.GONE);
            }

            this.question = question;

            if(CertModuleApplication.getInstance().isCertProject()) {
                tvQuestionTitle.setText(question.getQuestionTitle());
                tvEventTitle.setText(Event.eventTitle(question.realmGet$event_code()));
            } else {
                tvQuestionTitle.setText(question.getQuestionTitle());
                tvEventTitle.setText(question.getTestTitle());
            }

            // Correct rate as a percent, e.g. 6 correct of 8 tries gives 75.0; with 0 tries the
            // float division yields NaN or infinity, so the next line forces 0.
            float correctPercent = ((float) question.realmGet$try_answer() / (float) question.realmGet$try_quest()) * 100;
            if(question.realmGet$try_quest() == 0) correctPercent = 0;

            tvResult.setText(mContext.getString(R.string.question_statistic, question.realmGet$try_quest(), question.realmGet$try_answer(), correctPercent));

            for(int i=0; i<itemCellList.length; i++) {
                int value = itemCellList[i];

                SubjectHistoryCell originCell = itemView.findViewById(value);

                // Choices 1 to 4 always get their ratio; the fifth cell shows only when exam5 is
                // present and not the text "null", otherwise it is hidden.
                if(value != R.id.exam5 || (question.realmGet$exam5() != null && !question.realmGet$exam5().equals("null"))) { //정상적인 경우
                    // The ratio is looked up by the cell's own order, not by the loop index.
                    originCell.setQuestionInfo(qStatistic.getSelectedRatio(originCell.getOrder()));
                } else {
                    originCell.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds one personal attempt: its date and the chosen number with a correct or wrong verdict.
     */
    public static class QuestionInfoSubViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDate, tvResult;

        public Context mContext;

        public QuestionInfoSubViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();

            tvDate = itemView.findViewById(R.id.tv_date);
            tvResult = itemView.findViewById(R.id.tv_result);
        }

        public void setData(MyQuestionStatistic myQstatistic, Question question) {
            // date is turned into a string before CFCommon.formatTimeString formats it.
            tvDate.setText(CFCommon.formatTimeString(String.valueOf(myQstatistic.date)));

            // isAnswerNumber decides both the verdict word in the text and its colour below.
            String resultString = mContext.getString(R.string.question_my_statistic, myQstatistic.selected_num, question.isAnswerNumber(myQstatistic.selected_num) ? "정답" : "오답");
            SpannableString spannableString = new SpannableString(resultString);

            if(question.isAnswerNumber(myQstatistic.selected_num)) {
                // The colour span covers the final two characters, the length of either verdict
                // word, so it marks the verdict when the format string places it last.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPositive)),resultString.length() -2 , resultString.length(), 0);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorNegative)),resultString.length() -2 , resultString.length(), 0);
            }

            tvResult.setText(spannableString);
        }
    }
}
