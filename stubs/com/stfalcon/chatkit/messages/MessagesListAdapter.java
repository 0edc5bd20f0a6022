// Stand-in for ChatKit (com.stfalcon.chatkit, not served): the message list adapter. Position 0 is the newest
// message (the list is laid out reversed); a date header row sits above each day's oldest message.
package com.stfalcon.chatkit.messages;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<ViewHolder> {
    private static final int VIEW_TYPE_DATE_HEADER = 0;
    private static final int LOAD_MORE_THRESHOLD = 5;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    // Messages and their day headers (Date), newest first; the list always ends with a header.
    private final List<Object> items = new ArrayList<>();
    private DateFormatter.Formatter dateHeadersFormatter;
    private OnLoadMoreListener loadMoreListener;
    private LinearLayoutManager layoutManager;
    private int page;
    private int countAtLoad;
    private boolean loading;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        boolean newDay = items.isEmpty()
                || !DateFormatter.isSameDay(message.getCreatedAt(), ((IMessage) items.get(0)).getCreatedAt());
        if (newDay) items.add(0, message.getCreatedAt());
        items.add(0, message);
        notifyItemRangeInserted(0, newDay ? 2 : 1);
        if (scroll && layoutManager != null) layoutManager.scrollToPosition(0);
    }

    /**
     * Appends older messages. With reverse the given list (oldest first) is reversed in place, as ChatKit does.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (reverse) Collections.reverse(messages);
        if (messages.isEmpty()) return;
        int start = items.size();
        if (start > 0 && DateFormatter.isSameDay((Date) items.get(start - 1), messages.get(0).getCreatedAt())) {
            items.remove(--start);
            notifyItemRemoved(start);
        }
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE message = messages.get(i);
            items.add(message);
            if (i == messages.size() - 1
                    || !DateFormatter.isSameDay(message.getCreatedAt(), messages.get(i + 1).getCreatedAt())) {
                items.add(message.getCreatedAt());
            }
        }
        notifyItemRangeInserted(start, items.size() - start);
    }

    public boolean update(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof IMessage && ((IMessage) item).getId().equals(message.getId())) {
                items.set(i, message);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        items.clear();
        page = 0;
        countAtLoad = 0;
        loading = false;
        notifyDataSetChanged();
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter dateHeadersFormatter) {
        this.dateHeadersFormatter = dateHeadersFormatter;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item instanceof Date ? VIEW_TYPE_DATE_HEADER : holders.getViewType((IMessage) item, senderId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_DATE_HEADER) return holders.create(parent, viewType);
        // Date header rows are built here as plain gray TextViews and never requested from
        // holders, whereas ChatKit's MessageHolders creates them.
        TextView header = new TextView(parent.getContext());
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setTextColor(Color.GRAY);
        // With no formatter this shows yyyy-MM-dd, and a formatter's null result is shown as it
        // is; ChatKit defaults to a day, month-name and year pattern and falls back to it when the
        // formatter returns null.
        return new ViewHolder<Date>(header) {
            @Override
            public void onBind(Date date) {
                ((TextView) itemView).setText(dateHeadersFormatter != null
                        ? dateHeadersFormatter.format(date) : DateFormatter.format(date, "yyyy-MM-dd"));
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof MessageHolders.BaseMessageViewHolder) {
            ((MessageHolders.BaseMessageViewHolder<?>) holder).imageLoader = imageLoader;
        }
        holder.onBind(items.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(loadMoreTrigger);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(loadMoreTrigger);
        layoutManager = null;
    }

    // Older messages sit at the end: asks for more once the end nears, then waits for the list to grow.
    private final RecyclerView.OnScrollListener loadMoreTrigger = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int total = getItemCount();
            if (loading && total > countAtLoad) loading = false;
            if (!loading && loadMoreListener != null
                    && layoutManager.findLastVisibleItemPosition() + LOAD_MORE_THRESHOLD > total) {
                loading = true;
                countAtLoad = total;
                loadMoreListener.onLoadMore(++page, total);
            }
        }
    };

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
