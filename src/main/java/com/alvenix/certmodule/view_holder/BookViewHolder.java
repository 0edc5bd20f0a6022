/*
 * Binds one book to a list row and handles its two actions. setData fills the cover, title,
 * author, optional subtitle, price and like state from the Book; clicking the row or the detail
 * button records a view in Firestore and opens the book's URL. The like button flips the like
 * locally, tells the adapter through BookViewHolderCallback, then toggles the like on the server
 * in a transaction. The Book passed to setData is the state both click handlers read and the like
 * handler changes, so setData must run before any click, and setCallback before a like click.
 */
package com.alvenix.certmodule.view_holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.Book;
import com.alvenix.certmodule.utils.CertLog;

import java.util.Map;

public class BookViewHolder extends RecyclerView.ViewHolder {
    /**
     * Must be set before the like button is used, because the like handler calls it directly to
     * have the adapter redraw the row.
     */
    private BookViewHolderCallback callback;

    public void setCallback(BookViewHolderCallback callback) {
        this.callback = callback;
    }

    /**
     * Taken from the item view and cast to Activity and CertActivity below, so rows must be
     * created with an activity context.
     */
    public Context mContext;

    private ImageView bookImage;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvPrice;
    private TextView tvAuthor;
    private TextView tvLikeCount;
    private ImageButton btnLike;
    private Button btnDetail;
    private ConstraintLayout bg;

    public BookViewHolder(View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();

        bookImage = itemView.findViewById(R.id.iv_main);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
        tvPrice = itemView.findViewById(R.id.tv_price);
        tvAuthor = itemView.findViewById(R.id.tv_author);
        tvLikeCount = itemView.findViewById(R.id.tv_like_badge);
        btnLike = itemView.findViewById(R.id.btn_like);
        btnDetail = itemView.findViewById(R.id.btn_detail);
        bg = itemView.findViewById(R.id.cell);

        btnLike.setOnClickListener(clkLike);
        btnDetail.setOnClickListener(clkDetail);
        bg.setOnClickListener(clkDetail);
    }

    private Book book;

    public void setData(Book book) {
        this.book = book;
        CertLog.d(this.book.toString());
        // Glide is skipped once the host activity is gone; isDestroyed exists only from API 17, so
        // older devices fall back to isFinishing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(!((Activity)mContext).isDestroyed()) {
                Glide.with(mContext)
                        .load(this.book.thumb)
                        .into(bookImage);
            }
        }else{
            if(!((Activity)mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(this.book.thumb)
                        .into(bookImage);
            }
        }

        tvTitle.setText(this.book.title);
        tvAuthor.setText(this.book.author);
        tvLikeCount.setText("0");

        // An empty subtitle hides the view; because holders are reused, the other branch must make
        // it visible again.
        if(this.book.sub_title.equals("")) {
            tvSubTitle.setVisibility(View.GONE);
        }else{
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(this.book.sub_title);
        }


        // price is either "price" or "old price → new price"
        String[] priceStrs = this.book.price.split(" → ");
        // For a discount such as "20,000 → 15,000", priceStrs[0] has length 6: the old price gets
        // negative color and strikethrough over 0 to 6, and the new price starts at 6 + 3 = 9,
        // past the three-character arrow separator, and is colored positive to the end. Any other
        // string, including one with two arrows, is shown as is.
        if(priceStrs.length == 2) {
            SpannableString str = new SpannableString(this.book.price);
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorNegative)),
                    0, priceStrs[0].length(),
                    0);
            str.setSpan(new StrikethroughSpan(), 0, priceStrs[0].length(), 0);
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPositive)),
                    priceStrs[0].length()+3, this.book.price.length(),
                    0);

            tvPrice.setText(str);
        }else{
            tvPrice.setText(this.book.price);
        }



        // The real count replaces the "0" set above, and the tint shows whether the current user
        // liked the book: primary when liked, secondary otherwise.
        tvLikeCount.setText(String.valueOf(this.book.like_count));
        if(this.book.meLike) {
            btnLike.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }else{
            btnLike.setColorFilter(mContext.getResources().getColor(R.color.colorTextSecondary), PorterDuff.Mode.SRC_IN);
        }

    }

    private View.OnClickListener clkDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view counter is bumped in a transaction so concurrent opens are not lost; a
            // missing view_count field starts at 1. The transaction is not awaited, so the browser
            // opens at once and a failure is only logged.
            final DocumentReference bookRef = DBHelper.book(book.isbn13);
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.runTransaction(new Transaction.Function<Void>() {
                @Nullable
                @Override
                public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                    DocumentSnapshot book = transaction.get(bookRef);
                    if(book.contains("view_count")) {
                        long viewCount = book.getLong("view_count");
                        transaction.update(bookRef, "view_count", viewCount+1);
                    }else{
                        transaction.update(bookRef, "view_count", 1);
                    }

                    return null;
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    CertLog.d(e.toString());
                    e.printStackTrace();
                }
            });

            Uri uri = Uri.parse(book.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);

        }
    };

    private View.OnClickListener clkLike = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // Signed-out users are sent to login and the book is left unchanged.
            if(user == null) {
                LoginActivity.showLoginActivity(((CertActivity)mContext));
                return;
            }

            // The row is updated optimistically: count and meLike flip locally and the adapter
            // redraws before the server answers; a failed transaction is only logged and the local
            // change stays.
            if(book.meLike) {
                book.like_count -= 1;
            }else{
                book.like_count += 1;
            }

            book.meLike = !book.meLike;
            callback.likeComplete(getAdapterPosition());

            final DocumentReference bookRef = DBHelper.book(book.isbn13);
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.runTransaction(new Transaction.Function<Map<String, Object>>() {
                @Override
                public Map<String, Object> apply(Transaction transaction) throws FirebaseFirestoreException {
                    DocumentSnapshot book = transaction.get(bookRef);
                    // Whether this is a like or an unlike is decided by the server document, by
                    // the presence of the user's uid key in the likeIds map, not by the local
                    // meLike, so the stored count and map move together. The dotted field path
                    // addresses one map entry, which gets a server timestamp on like and is
                    // deleted on unlike.
                    long likeCount = book.getLong("like_count");

                    if(!book.contains("likeIds."+user.getUid())){
                        transaction.update(bookRef, "like_count", likeCount+1);
                        transaction.update(bookRef, "likeIds."+user.getUid(), FieldValue.serverTimestamp());

                    }else{
                        transaction.update(bookRef, "likeIds."+user.getUid(), FieldValue.delete());
                        transaction.update(bookRef, "like_count", likeCount-1);
                    }
                    return null;
                }
            }).addOnSuccessListener(new OnSuccessListener<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> stringObjectMap) {
                    CertLog.d("success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    CertLog.d(e.toString());
                    e.printStackTrace();
                }
            });
        }
    };




    /**
     * Implemented by the adapter to refresh the row at the given position after a local like
     * toggle.
     */
    public interface BookViewHolderCallback {
        void likeComplete(int positoin);
    }


}
