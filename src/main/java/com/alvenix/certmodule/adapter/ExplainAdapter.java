/*
 * Shows the explanations posted for one question as a RecyclerView list backed by the Firebase
 * Realtime Database, newest first. The constructor reads the latest 20 matching nodes once and
 * then attaches a child listener on the same query, which inserts, updates and removes rows as the
 * database changes; the owner stops this with removeDBListener. The list field doubles as screen
 * state: null shows a loading cell, empty shows a no-data cell, and otherwise there is one row per
 * explanation. Each row shows author, text, date, counts and liker avatars, and lets a signed-in
 * user toggle like or dislike through a transaction or delete their own explanation.
 */
package com.alvenix.certmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.ExplainData;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view_holder.ErrorMessageViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExplainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExplainData.UserLoadingComplete {

    /**
     * View type of an explanation row; onCreateViewHolder hands every other type to
     * ErrorMessageViewHolder.
     */
    public static int EXPLAIN_VIEW_HOLDER = 0;
    public static int ERROR_MESSAGE_VIEW_HOLDER = 1;
    /**
     * Cast to Activity when binding and to CertActivity on like clicks, so the adapter must be
     * created with an activity of that kind.
     */
    private Context mContext;

    /**
     * Kept as a field so removeDBListener can detach addedListener from the same query object it
     * was attached to.
     */
    private Query explainAddQuery;
    /**
     * Newest explanation sits at index 0 because addData always prepends.
     */
    private ArrayList<ExplainData> list;

    private Question question;

    /**
     * Attached only at the end of the initial read, so list is never null when these callbacks
     * run.
     */
    ChildEventListener addedListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // On attach, Firebase reports every child already in the query through onChildAdded,
            // including those the initial read added; matching on key skips them.
            for (ExplainData explainData : list) {
                if (explainData.key.equals(dataSnapshot.getKey())) {
                    return;
                }
            }
            addData(dataSnapshot);
            // Going from the placeholder to one row keeps the count at 1, so an insert
            // notification would not match and a full refresh is used.
            if (list.size() == 1) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(0);
            }
            ExplainData explain = dataSnapshot.getValue(ExplainData.class);
            // Only the signed-in user's own new explanation scrolls the list to the top; posts by
            // others arrive without moving the view.
            if (CertModuleApplication.getInstance().getMe() != null && explain.user_id.equals(CertModuleApplication.getInstance().getMe().realmGet$uid())) {
                mRecyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            for (int i = 0; i < list.size(); i++) {
                ExplainData data = list.get(i);
                if (data.key.equals(dataSnapshot.getKey())) {
                    // The existing object is updated in place, so the row index and the loading
                    // callback set in addData stay valid.
                    data.changeData(dataSnapshot.getValue(ExplainData.class));
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        public void onChildRemoved(final DataSnapshot dataSnapshot) {
            // A child also leaves a limitToLast(20) query when newer ones push it out of the
            // window, without being deleted; re-reading the node separates the two, and only a
            // node that no longer exists loses its row.
            dataSnapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.exists()) {
                        for (int i = 0; i < list.size(); i++) {
                            ExplainData data = list.get(i);
                            if (data.key.equals(dataSnapshot.getKey())) {
                                list.remove(data);
                                // Going from one item to zero keeps the count at 1 and puts the
                                // placeholder cell in its place, as in onChildAdded.
                                if (list.size() == 0) {
                                    notifyDataSetChanged();
                                } else {
                                    notifyItemRemoved(i);
                                }
                                break;
                            }
                        }
                        // Once no explanation is left, the question's flag under isHaveExplainData
                        // is cleared by writing null.
                        if (list.size() == 0) {
                            DBHelper.isHaveExplainData(question.getStringIndex()).setValue(null);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    private RecyclerView mRecyclerView;

    public ExplainAdapter(Question question, Context context) {
        this.question = question;
        this.mContext = context;
        // Without known explanations the list stays null, so the loading cell is shown until the first load.
        if (question.explainCount > 0)
            list = new ArrayList<>();
        // Matching nodes that share the same question_id fall back to key order, so
        // limitToLast(20) keeps the 20 with the highest keys.
        explainAddQuery = DBHelper.explainData()
                .orderByChild("question_id")
                .equalTo(question.realmGet$idx())
                .limitToLast(20);
        // A one-time read of that same window; it fills the list before live updates start.
        DBHelper.explainData().orderByChild("question_id")
                .equalTo(question.realmGet$idx())
                .limitToLast(20).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                CertLog.d(dataSnapshot + "");
                // Reached when the question reported no explanations, so the loading cell must be
                // replaced now.
                if (list == null) {
                    list = new ArrayList<>();
                    notifyDataSetChanged();
                }

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    //파이어베이스 리스너와 동시에 데이터를 로드하는 경우가 있기 때문에 중복 데이터가 로드될 가능성이 있다.
                    addData(child);
                }
                notifyDataSetChanged();
                // Attaching only now makes sure list exists before any child event can touch it.
                explainAddQuery.addChildEventListener(addedListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void addData(DataSnapshot dataSnapshot) {
        // Set before parsing, so a crash inside getValue is reported with the key of the node that
        // caused it.
        Crashlytics.setString("explain_key", dataSnapshot.getKey());
        ExplainData explain = dataSnapshot.getValue(ExplainData.class);
        // A node that does not parse into ExplainData is skipped and gets no row.
        if (explain == null)
            return;
        explain.key = dataSnapshot.getKey();
        // The callback is set before setSender and setLikeUsers start loading, so their completion
        // reaches LoadingComplete and redraws the row.
        explain.setUserLoadingCallback(this);
        list.add(0, explain);
        explain.setSender();
        explain.setLikeUsers();
    }

    public void removeDBListener() {
        // Without this call the listener keeps receiving events and notifying the adapter after
        // its screen is gone.
        explainAddQuery.removeEventListener(addedListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == EXPLAIN_VIEW_HOLDER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_explain, parent, false);
            return new ExplainViewHolder(v);
        } else {
            return ErrorMessageViewHolder.init(parent);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Binding is skipped once the activity is destroyed, or finishing on platform versions
        // without isDestroyed, so no views or images are set up for a dead screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) mContext).isDestroyed()) {
                return;
            }
        } else {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (type == EXPLAIN_VIEW_HOLDER) {
            final ExplainData data = list.get(position);
            ((ExplainViewHolder) holder).setData(data);
        } else if (type == ErrorMessageViewHolder.NO_DATA) {
            ((ErrorMessageViewHolder) holder).setNotHaveExplain();
        } else if (type == ErrorMessageViewHolder.LOADING) {
            ((ErrorMessageViewHolder) holder).setLoading();
        }
    }

    @Override
    public int getItemCount() {
        // Both the loading state (null) and the empty state report one item, the placeholder cell.
        if (list == null)
            return 1;
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (list == null) {
            return ErrorMessageViewHolder.LOADING;
        }
        if (list.size() == 0) {
            return ErrorMessageViewHolder.NO_DATA;
        } else
            return EXPLAIN_VIEW_HOLDER;
    }

    @Override
    public void LoadingComplete(ExplainData explainData) {
        CertLog.d("list.indexOf : " + list.indexOf(explainData));
        // The row is found by indexOf on the same object that addData stored, so the position
        // matches the current list order.
        notifyItemChanged(list.indexOf(explainData));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onChildAdded can scroll to the user's own new post.
        this.mRecyclerView = recyclerView;
    }

    /**
     * Row for one explanation; data holds the bound item, and remove and setLike act on its key.
     */
    public static class ExplainViewHolder extends RecyclerView.ViewHolder {
        public Context mContext;

        public ImageView ivProfile;
        public TextView tvNickName;
        public ImageButton btnLike;
        public TextView tvExplain;
        public TextView tvDate;
        public TextView tvLikeBadge;
        public RelativeLayout likeList;
        public ImageButton btnDisLike;
        public TextView tvDisLikeBadge;
        public ImageView btnRemove;
        private ExplainData data;

        public ExplainViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvNickName = itemView.findViewById(R.id.tv_nickname);
            btnLike = itemView.findViewById(R.id.btn_like);
            tvExplain = itemView.findViewById(R.id.tv_explain);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvLikeBadge = itemView.findViewById(R.id.tv_like_badge);
            likeList = itemView.findViewById(R.id.like_list);
            btnDisLike = itemView.findViewById(R.id.btn_dislike);
            tvDisLikeBadge = itemView.findViewById(R.id.tv_dislike_badge);
            btnRemove = itemView.findViewById(R.id.btn_remove);
            btnRemove.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_highlight_off_red_500_24dp));
            btnLike.setOnClickListener(clkLike);
            btnDisLike.setOnClickListener(clkLike);
            btnRemove.setOnClickListener(clkRemove);
        }

        /**
         * Deletion runs only after the user confirms; removing the node then drops the row through
         * onChildRemoved.
         */
        View.OnClickListener clkRemove = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = mContext.getString(R.string.explain_remove_title);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        remove();
                                    }
                                })
                        .setNegativeButton(mContext.getString(R.string.cancel), null);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        };


        public void setData(ExplainData data) {
            this.data = data;
            tvExplain.setText(data.content);
            tvDate.setText(CFCommon.formatTimeString(data.date + ""));
            tvLikeBadge.setText(String.valueOf(data.like_count));
            tvDisLikeBadge.setText(String.valueOf(data.dislike));
            if (data.sender != null) {
                CSUser sender = data.sender;
                sender.setProfilePic(mContext, ivProfile);
                tvNickName.setText(sender.realmGet$nick());
            }

            // Avatars are rebuilt on every bind because a recycled holder may still carry another
            // row's likers.
            likeList.removeAllViews();
            // Each avatar is shifted right by half its width per avatar already added, giving an
            // overlapping row; with a 40 px size the offsets are 0, 20 and 40 px.
            for (int i = 0; i < data.likeUsers.size(); i++) {
                CSUser likeUser = data.likeUsers.get(i);
                ImageView imageView = likeList.findViewById(i);
                if (imageView == null) {
                    int im_wid = mContext.getResources().getDimensionPixelSize(R.dimen.height_like_list);
                    int space = (likeList.getChildCount() * (im_wid / 2));
                    imageView = new ImageView(mContext);
                    imageView.setId(i);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(im_wid, im_wid);
                    layoutParams.leftMargin = space;
                    likeList.addView(imageView, layoutParams);
                }
                likeUser.setProfilePic(mContext, imageView);
            }
            // Both buttons are reset first, so a recycled row signed out or seen by a different
            // user does not keep the previous highlight.
            setSelected(btnLike, false);
            setSelected(btnDisLike, false);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                setSelected(btnLike, data.isLike(user.getUid()));
                setSelected(btnDisLike, data.isDisLike(user.getUid()));
            }
            // The remove button is shown only to the signed-in author of the explanation.
            if (user == null || !user.getUid().equals(data.user_id)) {
                btnRemove.setVisibility(View.GONE);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
            }
        }

        void setSelected(ImageButton button, boolean isSelected) {
            // Selected like uses colorPrimary, selected dislike uses colorNegative, and either
            // button unselected uses colorTextSecondary, tinted with SRC_IN.
            button.setColorFilter(isSelected ? button == btnLike ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.colorNegative) : mContext.getResources().getColor(R.color.colorTextSecondary), PorterDuff.Mode.SRC_IN);
        }

        void remove() {
            DBHelper.explainData().child(data.key).removeValue();
        }

        View.OnClickListener clkLike = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    // Voting needs a signed-in user; otherwise the login screen opens and no
                    // transaction runs.
                    LoginActivity.showLoginActivity((CertActivity) mContext);
                    return;
                }
                setLike(v);
            }
        };

        void setLike(View v) {
            DatabaseReference ref = DBHelper.explainData().child(data.key);
            // Both buttons share clkLike, so the clicked view decides which side is toggled.
            boolean isLike = (v == btnLike);
            ref.runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    ExplainData explainData = mutableData.getValue(ExplainData.class);

                    // With no local value the data is returned unchanged; Firebase reruns the
                    // handler once it has the server value.
                    if (explainData == null) {
                        return Transaction.success(mutableData);
                    }

                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    // The clicked side and the opposite side are read into the same variables, so
                    // one block of logic serves both like and dislike.
                    Map<String, Boolean> isYouLikeList = (isLike) ? explainData.likeIds : explainData.dislikeIds;
                    long likeCount = (isLike) ? explainData.like_count : explainData.dislike;

                    Map<String, Boolean> isYouLikeList_2 = (isLike) ? explainData.dislikeIds : explainData.likeIds;
                    long likeCount_2 = (isLike) ? explainData.dislike : explainData.like_count;

                    if (isYouLikeList == null)
                        isYouLikeList = new HashMap<>();
                    if (isYouLikeList_2 == null)
                        isYouLikeList_2 = new HashMap<>();
                    long likeCount_res;
                    // Example: like_count 3, dislike 1, user in dislikeIds, taps like: like_count
                    // becomes 4 with the user added, dislike becomes 0 with the user removed.
                    // Tapping like again gives 3 and leaves dislike alone.
                    if (isYouLikeList.containsKey(user.getUid())) {
                        likeCount_res = likeCount - 1;
                        isYouLikeList.remove(user.getUid());
                    } else {
                        likeCount_res = likeCount + 1;
                        isYouLikeList.put(user.getUid(), true);
                        if (isYouLikeList_2.containsKey(user.getUid())) {
                            likeCount_2 = likeCount_2 - 1;
                            isYouLikeList_2.remove(user.getUid());
                        }
                    }
                    // The results are written into the node's current value, which is then stored,
                    // and the row takes the vote through onChildChanged.
                    if (isLike) {
                        // Results are written back to the matching fields depending on which side
                        // was clicked.
                        explainData.likeIds = isYouLikeList;
                        explainData.like_count = likeCount_res;
                        explainData.dislikeIds = isYouLikeList_2;
                        explainData.dislike = likeCount_2;
                    } else {
                        explainData.dislikeIds = isYouLikeList;
                        explainData.dislike = likeCount_res;
                        explainData.likeIds = isYouLikeList_2;
                        explainData.like_count = likeCount_2;
                    }

                    mutableData.setValue(explainData);
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

                }
            });
        }
    }
}
