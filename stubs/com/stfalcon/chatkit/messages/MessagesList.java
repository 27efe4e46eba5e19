// Stand-in for ChatKit (not served here): a message list and input built from plain views.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.stfalcon.chatkit.commons.models.IMessage;

/** A reversed list (newest at the bottom) that asks its adapter for older pages when scrolled near the top. */
public class MessagesList extends RecyclerView {
    private static final int VISIBLE_THRESHOLD = 5;

    public MessagesList(Context context) { super(context); }
    public MessagesList(Context context, AttributeSet attrs) { super(context, attrs); }

    /** A MessagesListAdapter set through the plain setter gets the same set-up. */
    @Override @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof MessagesListAdapter) setAdapter((MessagesListAdapter) adapter); else super.setAdapter(adapter);
    }

    public <MESSAGE extends IMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        adapter.layoutManager = manager;
        setLayoutManager(manager);
        clearOnScrollListeners();
        addOnScrollListener(new OnScrollListener() {
            private int page, previousTotal;
            @Override public void onScrolled(RecyclerView view, int dx, int dy) {
                int total = manager.getItemCount();
                if (total < previousTotal) { page = 0; previousTotal = total; }
                if (total > previousTotal && manager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
                    previousTotal = total;
                    adapter.onLoadMore(++page, total);
                }
            }
        });
        super.setAdapter(adapter);
    }
}
