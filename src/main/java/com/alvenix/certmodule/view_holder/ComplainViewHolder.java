/*
 * Binds an AnswerComplain record from Firebase Realtime Database to a list row and handles liking,
 * disliking and deleting it. setData fills the explanation, counts, date, the exam text for the
 * previous and proposed answers, the sender and an overlapping strip of likers' pictures, and
 * marks which vote the signed-in user has cast. The base class works on the incomplete-complaint
 * node and ComplainCompleteViewHolder on the complete one; remove and setLike pick the node by
 * comparing the runtime class. The record bound in setData is what remove, setLike and the delete
 * dialog act on.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.AnswerComplain;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertLog;

import java.util.HashMap;
import java.util.Map;

public class ComplainViewHolder extends RecyclerView.ViewHolder {

    public Context mContext;
    public ImageView ivIcon;
    public TextView tvNick;
    public TextView tvExplain;
    public ImageView btnRemove;
    public TextView tvExamPrivious;
    public TextView tvExamAfter;
    public RelativeLayout likeList;
    public Button btnDisLike;
    public Button btnLike;
    public TextView tvDate;
    /**
     * Set by setData; the click handlers read its key, likeIds and counts, so they only work after
     * a bind.
     */
    private AnswerComplain data;

    public ComplainViewHolder(View view) {
        super(view);
        this.mContext = view.getContext();

        ivIcon = view.findViewById(R.id.iv_event_icon);
        tvNick = view.findViewById(R.id.tv_nickname);
        tvExplain = view.findViewById(R.id.tv_explain);
        btnRemove = view.findViewById(R.id.btn_remove);
        tvExamPrivious = view.findViewById(R.id.tvExamPrivious);
        tvExamAfter = view.findViewById(R.id.tvExamAfter);
        likeList = view.findViewById(R.id.like_list);
        btnDisLike = view.findViewById(R.id.btn_dislike);
        btnLike = view.findViewById(R.id.btn_like);
        tvDate = view.findViewById(R.id.date);

        btnRemove.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_highlight_off_red_500_24dp));
        btnDisLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_black_24dp, 0,0,0);
        btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_black_24dp, 0,0,0);

        // Both thumb buttons share one listener; setLike tells them apart by comparing the clicked
        // view with btnLike.
        btnLike.setOnClickListener(clkLike);
        btnDisLike.setOnClickListener(clkLike);

        btnRemove.setOnClickListener(clkRemove);
    }

    public void setData(AnswerComplain data, Question question) {
        this.data = data;
        String str = mContext.getString(R.string.complain_answer_incomplete_explain, data.answer, data.priAnswer);
        tvExplain.setText(str);
        btnLike.setText(""+data.like);
        btnDisLike.setText(""+data.dislike);
        tvDate.setText(CFCommon.formatTimeString(String.valueOf(data.date)));

        tvExamPrivious.setText(Html.fromHtml(question.getExam(data.priAnswer)));
        tvExamAfter.setText(Html.fromHtml(question.getExam(data.answer)));

        if(data.sender != null) {
            CSUser sender = data.sender;
            sender.setProfilePic(mContext, ivIcon);
            tvNick.setText(sender.realmGet$nick());
        }

        likeList.removeAllViews();

        CertLog.d(""+data.likeUsers.toString());
        // overlapping profile pictures of the users who liked this
        for(int i=0; i<data.likeUsers.size(); i++) {
            CSUser user = data.likeUsers.get(i);
            ImageView imageView = likeList.findViewById(i);
            if(imageView == null) {
                int height = mContext.getResources().getDimensionPixelSize(R.dimen.height_like_list);
                int marginLeft = likeList.getChildCount() * (height/2);

                imageView = new ImageView(mContext);
                imageView.setId(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
                params.leftMargin = marginLeft;
                likeList.addView(imageView, params);
            }

            user.setProfilePic(mContext, imageView);
        }

        // Both buttons are reset before the signed-in user's vote is applied, because a recycled
        // holder may still show another record's state; signed-out users see both unselected.
        setSelected(btnLike, false);
        setSelected(btnDisLike, false);

        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        if(mUser != null) {
            setSelected(btnLike, data.isLike(mUser.getUid()));
            setSelected(btnDisLike, data.isDisLike(mUser.getUid()));
        }


        // Only the record's sender sees the delete button.
        if(mUser != null && mUser.getUid().equals(data.senderId)) {
            btnRemove.setVisibility(View.VISIBLE);
        }else{
            btnRemove.setVisibility(View.GONE);
        }



    }

    View.OnClickListener clkRemove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String message;

            // The base class's confirmation warns that for a post with likes a liker becomes the
            // new poster, which is what remove does when likes remain; the complete-list subclass
            // shows a plain confirmation. Cancelling does nothing.
            if(ComplainViewHolder.this.getClass() == ComplainViewHolder.class) {
                message = "의견을 삭제 하시겠습니까?\n(추천이 있는 게시물의 경우 첫번째 추천한 사람이 게시자로 변경 됩니다.)";
            }else {
                message = "의견을 삭제 하시겠습니까?";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            remove();
                        }
                    }).setNegativeButton("취소", null);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    };


    View.OnClickListener clkLike = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            // Signed-out users are sent to login and no vote is recorded.
            if(mAuth.getCurrentUser() == null) {
                LoginActivity.showLoginActivity(((CertActivity)mContext));
                return;
            }

            setLike(view);

        }
    };

    void setSelected(Button button, boolean active) {
        // mutate() gives this button its own drawable state, so the color filter does not spread
        // to other rows that load the same drawable resource. An active like is positive color, an
        // active dislike negative, inactive secondary, applied to both icon and text.
        Drawable[] drawables = button.getCompoundDrawables();
        int color;

        if(active) {
            if(button == btnLike) {
                color = ContextCompat.getColor(mContext, R.color.colorPositive);
            }else {
                color = ContextCompat.getColor(mContext, R.color.colorNegative);
            }
        }else {
            color = mContext.getResources().getColor(R.color.colorTextSecondary);
        }
        for(Drawable drawable : drawables) {
            if(drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        button.setTextColor(color);
    }

    void remove() {
        DatabaseReference databaseReference;

        // The exact class comparison sends the subclass's writes to the complete-complaint node
        // and the base class's to the incomplete one.
        if(getClass() == ComplainViewHolder.class) {
            databaseReference = DBHelper.answerComplainIncomplete().child(data.key);
        }else{
            databaseReference = DBHelper.answerComplainComplete().child(data.key);
        }

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser mUser = mAuth.getCurrentUser();

        // With no likes the record is deleted. Otherwise the remover's own like is withdrawn
        // first: likeIds {A, B} with like 2, removed by A, leaves {B} with like 1, and B becomes
        // senderId. If the remover was the only liker nothing remains and the record is deleted.
        // The new sender is the first key of the likeIds key set.
        if(data.likeIds == null || data.likeIds.size() <= 0) {
            databaseReference.removeValue();
        }else{
            if(data.likeIds.containsKey(mUser.getUid())) {
                data.like -= 1;
                data.likeIds.remove(mUser.getUid());
            }

            // the first remaining liker becomes the new sender
            if(data.likeIds.size()>0) {
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("senderId", data.likeIds.keySet().toArray()[0]);
                childUpdates.put("likeIds", data.likeIds);
                childUpdates.put("like", data.like);
                databaseReference.updateChildren(childUpdates);
            }else {
                databaseReference.removeValue();
            }
        }
    }

    void setLike(View view) {
        DatabaseReference databaseReference;

        if(getClass() == ComplainViewHolder.class) {
            databaseReference = DBHelper.answerComplainIncomplete().child(data.key);
        }else{
            databaseReference = DBHelper.answerComplainComplete().child(data.key);
        }

        final boolean isLike = (view == btnLike);

        databaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                AnswerComplain p = mutableData.getValue(AnswerComplain.class);

                // When no value is cached locally the data is returned untouched; the database
                // then reruns the handler with the server value if one exists.
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                FirebaseUser mUser = mAuth.getCurrentUser();

                // Both votes share one code path: the pressed side's map and count are read into
                // likeMap and numLike, the opposite side's into dislikeMap and numdisLike,
                // whichever button was pressed.
                Map<String, Boolean> likeMap   = isLike ? p.likeIds : p.dislikeIds;
                int numLike                    = isLike ? p.like : p.dislike;
                Map<String, Boolean> dislikeMap= isLike ? p.dislikeIds : p.likeIds;
                int numdisLike                 = isLike ? p.dislike : p.like;


                // Missing maps are created so a first vote works on a record that has never been
                // liked or disliked.
                if(likeMap == null) likeMap = new HashMap<>();
                if(dislikeMap == null) dislikeMap = new HashMap<>();

                // Pressing an active vote withdraws it; pressing an inactive one adds it and
                // clears any opposite vote by the same user. Example: like 3 and dislike 2 with
                // the user among the dislikers, pressing like gives like 4 and dislike 1.
                if(likeMap.containsKey(mUser.getUid())) {
                    numLike -= 1;
                    likeMap.remove(mUser.getUid());

                }else{
                    numLike += 1;
                    likeMap.put(mUser.getUid(), true);

                    if(dislikeMap.containsKey(mUser.getUid())) {
                        numdisLike -= 1;
                        dislikeMap.remove(mUser.getUid());
                    }
                }


                // The swapped results are mapped back to their real fields on the stored record,
                // which is then written whole; the list's listener brings them to this row.
                if(isLike) {
                    p.likeIds = likeMap;
                    p.like = numLike;
                    p.dislikeIds = dislikeMap;
                    p.dislike = numdisLike;
                }else{
                    p.dislikeIds = likeMap;
                    p.dislike = numLike;
                    p.likeIds = dislikeMap;
                    p.like = numdisLike;
                }

                // Transaction.success commits the whole record; if the node changed on the server
                // meanwhile, the database reruns this handler with the fresh value.
                mutableData.setValue(p);
                return Transaction.success(mutableData);

            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * Row for a resolved complaint: it reuses the base binding, then rewrites the explanation, its
     * color and the nickname line with the outcome; its database writes go to the
     * complete-complaint node.
     */
    public static class ComplainCompleteViewHolder extends ComplainViewHolder{

        public ComplainCompleteViewHolder(View view) {
            super(view);
        }

        @Override
        public void setData(AnswerComplain data, Question question) {
            super.setData(data, question);
            String status;
            // When result is true the change was applied: the remove button is hidden even for the
            // sender and the text turns positive; otherwise the text turns negative and the sender
            // keeps the remove button.
            if(data.result) {
                status = "반영";
                btnRemove.setVisibility(View.GONE);
                tvExplain.setTextColor(mContext.getResources().getColor(R.color.colorPositive));
            }else{
                status = "반려";
                tvExplain.setTextColor(mContext.getResources().getColor(R.color.colorNegative));
            }

            String str = mContext.getString(R.string.complain_answer_complete_explain,
                    data.answer, status, data.priAnswer);
            tvExplain.setText(str);

            if(data.sender != null) {
                CSUser sender = data.sender;
                tvNick.setText(mContext.getString(R.string.complain_answer_complete_title, sender.realmGet$nick(), status));
            }

        }
    }



}
