/*
 * Asks a LoadListener for more rows as a RecyclerView nears its end. The first request goes out
 * from the constructor. After each request, scroll checks stay quiet until the loader calls
 * onLoadDone, and once the loader reports there are no more rows, no further requests are made.
 */
package com.evdelix.fastpass.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.json.Pagination;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public interface LoadListener{

        void requestLoad(Pagination pagination, EndlessScrollListener listener);
    }

    private final int threshold;
    private final LinearLayoutManager layoutManager;
    private final LoadListener listener;

    private boolean loading = false;
    private boolean endReached = false;

    /**
     * The same Pagination instance goes to every request, so whatever the loader keeps in it
     * carries over to the next page.
     */
    private final Pagination loadRequest = new Pagination();

    public EndlessScrollListener(LinearLayoutManager layoutManager, int threshold, LoadListener listener) {
        this.listener = listener;
        this.layoutManager = layoutManager;
        this.threshold = threshold;
        // Set before the first request so that a scroll arriving before onLoadDone cannot ask
        // twice.
        this.loading = true;
        listener.requestLoad(this.loadRequest, this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!loading && !endReached){
            // For example, with 20 items and a threshold of 5, reaching visible position 15
            // triggers a load.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - threshold) {
                loading = true;
                listener.requestLoad(this.loadRequest, this);
            }
        }
    }

    /**
     * Must be called after every request, even a failed one; otherwise loading stays true and no
     * further page is requested.
     */
    public void onLoadDone(boolean more) {
        loading = false;
        endReached = !more;
    }
}
