/*
 * Shows a paged list of books in a RecyclerView, with a single placeholder row while the first
 * page is loading (list is null) or when nothing was found (list is empty). The base class holds
 * the shared list, the host context and the view-type rules. Cert pages through a Firestore query
 * by cursor, and Gosi posts to a server with a start offset. Each loads its first page in its
 * constructor and appends more when checkLastItem finds the last row visible, showing CertDialog
 * while a page loads and dismissing it when the page arrives. The host calls checkLastItem as the
 * list scrolls.
 */
package com.alvenix.certmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.Book;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.CertDialog;
import com.alvenix.certmodule.view_holder.BookViewHolder;
import com.alvenix.certmodule.view_holder.ErrorMessageViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Page size for both subclasses; a page with exactly this many results is read as a sign that
     * more may follow.
     */
    public static int LOAD_COUNT = 10;

    /**
     * Never assigned, so it is 0; it must stay distinct from ErrorMessageViewHolder.LOADING and
     * NO_DATA for the view types to separate.
     */
    private static int BOOK_VIEW_HOLDER;

    /**
     * Null until the first response arrives; an empty list means loading finished with no books.
     */
    public List<Object> list;
    public Context mContext;
    public String event_code;

    public BookListAdapter(Context context, String eventCode) {
        this.mContext = context;
        this.event_code = eventCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BOOK_VIEW_HOLDER) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_book, parent, false);
            BookViewHolder holder = new BookViewHolder(view);
            // After a like completes, only that row is rebound, so the cell shows the new like
            // state.
            holder.setCallback(new BookViewHolder.BookViewHolderCallback() {
                @Override
                public void likeComplete(int position) {
                    notifyItemChanged(position);
                }
            });
            return holder;
        } else {
            return ErrorMessageViewHolder.init(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        // Binding stops once the host activity is destroyed (isDestroyed needs API 17) or
        // finishing on older systems; mContext must be an Activity or the cast fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) mContext).isDestroyed()) {
                return;
            }
        } else {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }

        if (type == BOOK_VIEW_HOLDER) {
            Object data = list.get(position);
            if (data instanceof Book) {
                ((BookViewHolder) holder).setData((Book) data);
            }
        } else if (type == ErrorMessageViewHolder.NO_DATA) {
            ((ErrorMessageViewHolder) holder).setNotHaveBooks();
        } else if (type == ErrorMessageViewHolder.LOADING) {
            ((ErrorMessageViewHolder) holder).setLoading();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row so the loading or no-data placeholder can be
        // shown.
        if(list == null) return 1;

        if (list.size() == 0) return 1;
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on the list state, not the position: either every row is a book or
        // there is the single placeholder.
        if(list == null) return ErrorMessageViewHolder.LOADING;

        if (list.size() == 0) {
            return ErrorMessageViewHolder.NO_DATA;
        } else {
            return BOOK_VIEW_HOLDER;
        }
    }

    /**
     * No-op hook called on scroll; both subclasses override it to fetch the next page.
     */
    public void checkLastItem(LinearLayoutManager layoutManager) {

    }

    public static class Cert extends BookListAdapter {
        private Query query;

        public Cert(Context context, String eventCode) {
            super(context, eventCode);

            query = DBHelper.books(eventCode).limit(LOAD_COUNT);

            // The listener fields are set by field initializers, which run before this constructor
            // body, so they are non-null here.
            query.get().addOnSuccessListener(successListener)
                    .addOnFailureListener(failureListener);
        }

        private OnSuccessListener successListener = new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {

                if (list == null) {
                    list = new ArrayList<>();
                }

                List<DocumentSnapshot> documents = snapshot.getDocuments();
                for (int i = 0; i < documents.size(); i++) {
                    Book book = documents.get(i).toObject(Book.class);
                    book.setMeLike();
                    list.add(book);
                }

                // A full page moves the query past the last document; a shorter page sets query to
                // null, which stops any further loading in checkLastItem.
                if (documents.size() == LOAD_COUNT) {
                    // snapshot.size() equals documents.size(), so this is the last document of the
                    // page.
                    DocumentSnapshot lastVisible = documents.get(snapshot.size() - 1);
                    query = DBHelper.books(event_code).startAfter(lastVisible).limit(LOAD_COUNT);
                } else {
                    query = null;
                }
                notifyDataSetChanged();

                CertDialog.dismiss(mContext);
            }
        };

        private OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                CertLog.d(e.toString());

                // On failure the list is replaced with an empty one, so the view shows the no-data
                // row and the dialog is closed.
                list = new ArrayList<>();
                notifyDataSetChanged();
                CertDialog.dismiss(mContext);
            }
        };

        @Override
        public void checkLastItem(LinearLayoutManager layoutManager) {
            super.checkLastItem(layoutManager);

            if(list == null) return;

            if(query ==  null) return;

            CertActivity certActivity = (CertActivity) mContext;

            // A new page is fetched only when no load is running, the last visible row is the last
            // item and at least one full page is held; with 10 books, row 9 becoming visible
            // triggers the next query.
            if (!certActivity.isLoading() &&
                    layoutManager.findLastVisibleItemPosition() == list.size() - 1 &&
                    list.size() >= LOAD_COUNT) {
                CertDialog.show(certActivity);
                query.get().addOnSuccessListener(successListener)
                        .addOnFailureListener(failureListener);
            }
        }
    }

    public static class Gosi extends BookListAdapter {
        /**
         * Comma-joined subject codes sent with each request.
         */
        String codes;
        /**
         * Cleared when a response brings fewer than LOAD_COUNT books, which ends paging.
         */
        boolean needNextLoad = true;

        public Gosi(Context context, String eventCode) {
            super(context, eventCode);

            // The local list shadows the adapter's field; it joins the stored subject codes with
            // this event's code, e.g. "a,b" and event "c" give "a,b,c".
            String subjectString = Subject.getGosiSubjectString(mContext);
            String[] strings = subjectString.split(",");
            List<String> list = new ArrayList(Arrays.asList(strings));
            list.add(eventCode);
            codes = TextUtils.join(",", list);
            getData();
        }

        private void getData() {

            JsonObject json = new JsonObject();
            json.addProperty("codes", codes);
            // The start offset is the number of books already held: 0 for the first request, then
            // 10, 20 and so on.
            if(list == null){
                json.addProperty("start", 0);
            }else{
                json.addProperty("start", list.size());
            }
            json.addProperty("count", LOAD_COUNT);

            // The user id is sent only when a user is signed in.
            if (CSUser.me() != null) {
                json.addProperty("uid", CSUser.me().realmGet$uid());
            }

            Ion.with(mContext)
                    .load(UrlHelper.bookList())
                    .setJsonObjectBody(json)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }

                            List<Book> newData = new Gson().fromJson(result, new TypeToken<List<Book>>() {}.getType());
                            // A failed request brings no books.
                            if (newData == null) newData = new ArrayList<>();
                            // A short page, including the empty list from a failed request, turns
                            // further loading off.
                            if(newData.size() < LOAD_COUNT){
                                needNextLoad = false;
                            }

                            list.addAll(newData);
                            notifyDataSetChanged();

                            // mContext must be a CertActivity here, as the cast requires.
                            CertDialog.dismiss((CertActivity) mContext);
                        }
                    });
        }

        @Override
        public void checkLastItem(LinearLayoutManager layoutManager) {
            super.checkLastItem(layoutManager);

            if(list == null) return;

            if(!needNextLoad) return;

            CertActivity certActivity = (CertActivity) mContext;

            if (!certActivity.isLoading() &&
                    layoutManager.findLastVisibleItemPosition() == list.size() - 1 &&
                    list.size() >= LOAD_COUNT) {
                CertDialog.show(certActivity);
                // The dialog shown here is dismissed in the request callback.
                getData();
            }
        }
    }
}
