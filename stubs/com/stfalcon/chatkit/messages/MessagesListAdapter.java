// Stand-in for ChatKit (not served here): a message list and input built from plain views.
package com.stfalcon.chatkit.messages;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages newest first (position 0 is the newest, shown at the bottom of a reversed list). The
 * sender's own messages sit on the right, others on the left; image messages load through the
 * ImageLoader.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.ViewHolder> {
    public interface OnLoadMoreListener { void onLoadMore(int page, int totalItemsCount); }
    public interface OnMessageClickListener<MESSAGE extends IMessage> { void onMessageClick(MESSAGE message); }
    public interface OnMessageViewLongClickListener<MESSAGE extends IMessage> { void onMessageViewLongClick(View view, MESSAGE message); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;
        ViewHolder(LinearLayout row) { super(row); text = (TextView) row.getChildAt(0); image = (ImageView) row.getChildAt(1); }
    }

    private final String senderId;
    private final ImageLoader imageLoader;
    /**
     * This holds bare messages, so positions are message indexes; ChatKit's adapter also puts date
     * headers between days, which this stub never adds.
     */
    protected final List<MESSAGE> items = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private OnMessageViewLongClickListener<MESSAGE> onMessageViewLongClickListener;
    RecyclerView.LayoutManager layoutManager;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) { this.senderId = senderId; this.imageLoader = imageLoader; }

    /** Adds a newer message at the bottom; scrolls to it when asked. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) layoutManager.scrollToPosition(0);
    }

    /** Adds older messages at the top; the list is taken oldest first when reverse is true. */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages.isEmpty()) return;
        // ChatKit reverses the caller's list in place; this stub reverses a copy, so the caller's
        // list keeps its order.
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) Collections.reverse(older);
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    public void clear() { items.clear(); notifyDataSetChanged(); }

    public void setLoadMoreListener(OnLoadMoreListener l) { loadMoreListener = l; }
    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> l) { onMessageClickListener = l; }
    public void setOnMessageViewLongClickListener(OnMessageViewLongClickListener<MESSAGE> l) { onMessageViewLongClickListener = l; }

    void onLoadMore(int page, int total) { if (loadMoreListener != null) loadMoreListener.onLoadMore(page, total); }

    @Override public int getItemCount() { return items.size(); }

    /**
     * Every message gets the same row of a text view and an image view, with no avatar, time or
     * bubble, and viewType is ignored, unlike ChatKit's separate incoming and outgoing layouts.
     */
    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(parent.getContext());
        text.setTextColor(Color.BLACK);
        row.addView(text);
        row.addView(new ImageView(parent.getContext()));
        return new ViewHolder(row);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        MESSAGE message = items.get(position);
        boolean outgoing = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        ((LinearLayout) holder.itemView).setGravity(outgoing ? Gravity.END : Gravity.START);
        holder.text.setText(message.getText());
        String url = message instanceof MessageContentType.Image ? ((MessageContentType.Image) message).getImageUrl() : null;
        holder.image.setImageDrawable(null);
        holder.image.setVisibility(url == null ? View.GONE : View.VISIBLE);
        // As in ChatKit, an image message shows its picture alone.
        holder.text.setVisibility(url == null ? View.VISIBLE : View.GONE);
        if (url != null && imageLoader != null) imageLoader.loadImage(holder.image, url, null);
        holder.itemView.setOnClickListener(v -> { if (onMessageClickListener != null) onMessageClickListener.onMessageClick(message); });
        holder.itemView.setOnLongClickListener(v -> {
            if (onMessageViewLongClickListener == null) return false;
            onMessageViewLongClickListener.onMessageViewLongClick(v, message);
            return true;
        });
    }
}
