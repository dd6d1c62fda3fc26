package ui.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import app.log.Logger;
import app.util2.WeakHolder;

import java.util.ArrayList;

/** Listener class which keeps track of scrolling within Lists and
 * Grids. These only report item indices, so the pixel offset is
 * estimated from the measured row heights. */
public abstract class ListScrollTracker implements AbsListView.OnScrollListener, Runnable {

    /** Measured height of each row, indexed by row. */
    private final ArrayList<Integer> heights = new ArrayList<>();

    /**
     * The last reported offset is kept because onScroll negates it as its fallback value.
     */
    private int scrollOffset = 0;
    private int scrollState = 0;
    private final WeakHolder<AbsListView.OnScrollListener> listeners = new WeakHolder<>();

    private void setScrollOffset(int offset) {
        final int last = scrollOffset;
        this.scrollOffset = offset;
    }

    /** Called with the measured position in the scrolling space of the view,
     * 0 at the top and growing as you scroll down. */
    public abstract void onOffsetChanged(ViewGroup view, int measuredOffset);

    /** Stores the offset and notifies {@link #onOffsetChanged(ViewGroup, int)}. */
    public final void updateOffset(ViewGroup view, int offset) {
        setScrollOffset(offset);
        onOffsetChanged(view, offset);
    }

    /** Occurs when the list enters the touch-scroll state. */
    public void onDragStart(View view) {}

    /** Occurs when the list leaves the touch-scroll state. */
    public void onDragEnd(View view) {}

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // If the estimate below throws, this value is kept, so recOfs equals the previous
        // scrollOffset and the old offset is reported again.
        int offset = -scrollOffset;
        try {
            // An empty list reports its top padding and returns before the forwarded listener is
            // called.
            if(view.getChildCount() == 0) {
                setScrollOffset(view.getPaddingTop());
                onOffsetChanged(view, view.getPaddingTop());
                return;
            }

            final int columns;
            int heightIndex = firstVisibleItem;
            final int viewsPerRow;
            final int dividerHeight;
            if(view instanceof GridView) {
                columns = ((GridView) view).getNumColumns();
                // Heights are stored per row, not per item. For example, item 7 in a 3-column grid
                // is row 2.
                heightIndex = firstVisibleItem / columns;
                // A last row shorter than the column count has fewer children to measure.
                viewsPerRow = Math.min(columns, view.getChildCount());
                dividerHeight = ((GridView) view).getVerticalSpacing();
            } else if(view instanceof ListView) {
                dividerHeight = ((ListView) view).getDividerHeight();
                viewsPerRow = 1;
            } else {
                dividerHeight = 0;
                viewsPerRow = 1;
            }

            // Get the tallest child of this row and save it's height as a measured height
            int tallest = 0;

            for(int i=0; i < viewsPerRow; i++) {
                View first = view.getChildAt(i);
                int height = first.getHeight();
                if(height > tallest) tallest = height;
            }

            // Overwrite the existing height with the new tallest child, padding the list
            // with the last known height up to the current row.
            if(heights.isEmpty()) heights.add(tallest);
            if(heights.size() > 0) {
                if(heightIndex != 0) {
                    // Pads the list with copies of its last height so heightIndex is a valid
                    // index. For example, size 2 and heightIndex 4 add 3 copies, giving size 5,
                    // then index 4 is replaced.
                    int p = heightIndex - (heights.size() - 1);
                    while(p > 0) {
                        int prior = heights.get(heights.size() - 1);
                        heights.add(prior);
                        p--;
                    }
                }
                heights.remove(heightIndex);
            }
            heights.add(heightIndex, tallest);

            // Compute the offset
            offset = view.getChildAt(0).getTop() + view.getScrollY();
            for(int i=0; i < heightIndex; i++)  offset -= heights.get(i) + dividerHeight;
        } catch(Exception e) {
            Logger.error("Exception during onScroll:");
            e.printStackTrace();
        }

        // Negated so the reported offset starts at 0 at the top and grows while scrolling down.
        final int recOfs = -offset;

        setScrollOffset(recOfs);
        onOffsetChanged(view, recOfs);

        AbsListView.OnScrollListener listener = listeners.get();
        if(listener != null)
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void run() {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Leaving touch scroll is checked first: moving from touch scroll to any state calls
        // onDragEnd, and entering it from another state calls onDragStart.
        boolean justEnded = this.scrollState == SCROLL_STATE_TOUCH_SCROLL;
        boolean justStarted = scrollState == SCROLL_STATE_TOUCH_SCROLL;
        if(justEnded) onDragEnd(view);
        else if(justStarted) onDragStart(view);
        this.scrollState = scrollState;

        AbsListView.OnScrollListener listener = listeners.get();
        if(listener != null)
            listener.onScrollStateChanged(view, scrollState);
    }
}
