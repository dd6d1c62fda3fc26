/*
 * Lays out a horizontal RecyclerView as full-width pages and tracks scrolling as a fractional page
 * position. scrollHorizontallyBy turns pixel deltas into page deltas, clamps them to the item
 * range, shifts the attached children and then refills the window of views around selectedPage.
 * onLayoutChildren recomputes page metrics when the width changes and rebuilds the window from
 * scratch. smoothScrollToPosition runs an ObjectAnimator whose property setter calls
 * RecyclerView.scrollBy, so each animation frame goes back through scrollHorizontallyBy. The page
 * listener is told about every position update, and itemBounds is a shared scratch rect that
 * getItemRect fills and its callers read at once.
 */
package com.evdelix.toolkit.view.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class PagerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Gates the Log calls in layout and scrolling.
     */
    public static boolean debug = false;

    /**
     * Horizontal inset of each page from the view edges, also set as the page's left and right
     * layout margins; gap is the blank space between neighbouring pages.
     */
    private int pageMargin = 10;
    private int gap = 30;

    private float scrollPosition; // Current position in pages, may be fractional
    private int selectedPage; // The closest 'round' page to the scrollPosition
    /**
     * Number of pages kept attached on each side of selectedPage.
     */
    private int offscreenLimit = 2;
    /**
     * Both are 0 until updateMetrics runs, so the pixel and page conversions depend on
     * onLayoutChildren having run first.
     */
    private int pageWidth = 0;
    private int pageStride = 0;

    private final SparseArray<String> labelCache = new SparseArray<>();

    private PageScrollListener pageListener;
    /**
     * Reused by every getItemRect call, so the returned Rect is overwritten by the next call.
     */
    private final Rect itemBounds = new Rect();
    /**
     * The running smooth-scroll animation, or null when there is none.
     */
    private ObjectAnimator scrollAnimator;

    public void setOnPageChangeListener(PageScrollListener listener) {
        this.pageListener = listener;
    }

    /**
     * Also reports the unchanged position to the listener.
     */
    private void updateMetrics() {
        // With pageMargin 10 and gap 30, a getWidth() of 1080 gives pageWidth 1060 and pageStride 1090.
        pageWidth = getWidth() - (pageMargin * 2);
        pageStride = pageWidth + gap;
        if (pageListener != null) {
            pageListener.onPageScrolled(this, selectedPage, scrollPosition);
        }
    }

    /**
     * Used only to reposition views that were already attached.
     */
    private void layoutChild(View child, int position) {
        measureChild(child, 0, 0);
        getItemRect(position);
        layoutDecorated(child,
                itemBounds.left,
                itemBounds.top,
                itemBounds.right,
                itemBounds.bottom
        );
    }

    /**
     * Truncates toward zero: with stride 1090, 0.999 pages gives 1088 px rather than 1089.
     */
    private int pageToPixels(float val) {
        return (int) (pageStride * val);
    }

    /**
     * With stride 1090, 545 px is 0.5 page.
     */
    private float pixelsToPage(int val) {
        return val / (float) pageStride;
    }

    /**
     * Clamps to [0, getItemCount() - 1]. If getItemCount() is 0 the bound is -1 and the result is 0. Rounding decides
     * the selected page, so 2.5 selects 3 and 2.4 selects 2.
     */
    private void setScrollPosition(float requestedPosition) {
        scrollPosition = Math.max(0, Math.min(getItemCount() - 1, requestedPosition));
        selectedPage = Math.round(scrollPosition);

        // The listener fires on every call, even when clamping leaves the value unchanged.
        if (pageListener != null) {
            pageListener.onPageScrolled(this, selectedPage, scrollPosition);
        }
    }

    /**
     * Keeps views only for the window selectedPage ± offscreenLimit. With selectedPage 5 and
     * offscreenLimit 2 this is positions 3 to 7, with the end capped at getItemCount().
     */
    private void fillLayout(RecyclerView.Recycler recycler, boolean updateExisting) {

        // Attached children are indexed by adapter position so the loop below can reuse the ones
        // still inside the window.
        SparseArray<View> viewCache = new SparseArray<>();
        int childCount = getChildCount();
        if (childCount != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                viewCache.put(getPosition(view), view);
            }

            // Detaching happens in a second pass because detaching inside the first loop would
            // shift the child indices it reads.
            for (int i = 0; i < viewCache.size(); i++) {
                detachView(viewCache.valueAt(i));
            }
        }

        View view;
        int startPosition = Math.max(0, selectedPage - offscreenLimit);
        int endPosition = Math.min(getItemCount(), selectedPage + offscreenLimit + 1);

        for (int i = startPosition; i < endPosition; i++) {
            view = viewCache.get(i);
            // A position with no attached view gets one from the recycler and is placed by
            // getItemRect.
            if (view == null) {
                view = recycler.getViewForPosition(i);
                addView(view);
                measureChild(view, 0, 0);
                getItemRect(i);
                if (debug) {
                    Log.d("TAG", "Layout rext  " + i + " " + itemBounds.toString());
                }
                layoutDecorated(view,
                        itemBounds.left,
                        itemBounds.top,
                        itemBounds.right,
                        itemBounds.bottom
                );
            } else {
                // Removing it from the cache keeps it from being recycled below. It is
                // repositioned only when updateExisting is set, because during a scroll
                // offsetChildrenHorizontal has already moved it.
                attachView(view);
                viewCache.remove(i);
                if (updateExisting) {
                    layoutChild(view, i);
                    if (debug) {
                        Log.d("TAG", "Update layout rext  " + i + " " + itemBounds.toString() + " " + gap);
                    }
                }
            }
        }

        // Whatever is still cached lies outside the window and goes back to the recycler.
        for (int i = 0; i < viewCache.size(); i++) {
            recycler.recycleView(viewCache.valueAt(i));
        }
        labelCache.clear();
    }

    /**
     * Example: stride 1090, scrollPosition 3.8, five items (max 4), dx 436 gives 4.2, which is
     * clamped to 4. The delta becomes -pageToPixels(0.2) = -218, and 218 is returned, which tells
     * RecyclerView the edge was reached.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        float targetPosition = scrollPosition + pixelsToPage(dx);
        targetPosition = Math.max(0, targetPosition);
        targetPosition = Math.min(getItemCount() - 1, targetPosition);
        // Children move opposite to the scroll, so a positive dx (toward later pages) shifts them
        // left.
        int resolvedDelta = -dx;
        if (targetPosition != scrollPosition + pixelsToPage(dx)) {
            float diff = targetPosition - scrollPosition;
            resolvedDelta = -pageToPixels(diff);
            if (debug) {
                Log.d("FD", "Delta resolved to " + resolvedDelta + " diff was "
                        + (targetPosition - (scrollPosition + pixelsToPage(dx))));
            }
        }
        // Children are shifted before the position update so fillLayout, which leaves existing
        // views alone here, places only new views using the updated scrollPosition, keeping them
        // in line with the shifted ones.
        offsetChildrenHorizontal(resolvedDelta);
        setScrollPosition(targetPosition);
        fillLayout(recycler, false);
        return -resolvedDelta;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /*
     * Create the Layout Params for each page
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        params.rightMargin = pageMargin;
        params.leftMargin = pageMargin;
        return params;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Triggers onLayoutChildren, which re-clamps the kept selectedPage to the new adapter's
        // item count.
        requestLayout();
    }


    @Override
    public void onScrollStateChanged(int value) {
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int desiredPage) {
        int target = desiredPage;
        target = target < 0 ? 0 : target;
        // For a non-empty adapter this clamps the target to a valid page.
        target = target >= getItemCount() ? getItemCount() - 1 : target;

        // Ending the running animation applies its final value and runs its end listener, so the
        // new animation starts from the previous target.
        if (scrollAnimator != null) {
            scrollAnimator.end();
            scrollAnimator = null;
        }

        // With a single value, the animator starts from the property's current value,
        // scrollPosition.
        scrollAnimator = ObjectAnimator.ofFloat(
                this,
                new SmoothScrollProperty(recyclerView),
                target
        );
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        final int finalTarget = target;
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The identity check keeps an older animator's end callback from clearing a newer
                // one. The exact target is then recorded because whole-pixel truncation in the
                // property's set can leave scrollPosition slightly off the page.
                if (scrollAnimator == animation) {
                    scrollAnimator = null;
                    setScrollPosition(finalTarget);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.start();

    }

    /**
     * Receives the rounded page and the fractional position after every position update and
     * metrics update.
     */
    public interface PageScrollListener {
        void onPageScrolled(PagerLayoutManager layoutManager, int selectedPage, float pageOffset);
    }


    /**
     * Animates scrollPosition through scrollBy: going from 2.0 toward 3 with stride 1090, a frame
     * value of 2.5 scrolls by 545 px. Both get and set use the enclosing manager, not the passed
     * argument.
     */
    private class SmoothScrollProperty extends Property<PagerLayoutManager, Float> {

        private RecyclerView recyclerView;

        public SmoothScrollProperty(RecyclerView recyclerView) {
            super(Float.class, "smoothScroll");
            this.recyclerView = recyclerView;
        }

        @Override
        public Float get(PagerLayoutManager pagerLayoutManager) {
            return scrollPosition;
        }

        @Override
        public void set(PagerLayoutManager pagerLayoutManager, Float newValue) {
            recyclerView.scrollBy(PagerLayoutManager.this.pageToPixels(newValue - scrollPosition), 0);
        }
    }

    public int getCurrentPage() {
        // Computed by the same rounding rule that setScrollPosition uses for selectedPage.
        return Math.round(scrollPosition);
    }

    /**
     * Computes the bounds of the page at the given adapter position into itemBounds.
     *
     * @param index adapter position of the page
     */
    public Rect getItemRect(int index) {
        itemBounds.bottom = getHeight();
        itemBounds.top = 0;

        // Example: pageMargin 10, pageWidth 1060, gap 30, selectedPage 2 and index 3 give left 10
        // + 1090 = 1100.
        itemBounds.left = pageMargin - ((gap + pageWidth) * (selectedPage - index)); // Initial offset this item
        // With scrollPosition 2.4 the shift is -0.4 × 1090 = -436, so left becomes 664 and right
        // 1724.
        itemBounds.left = itemBounds.left + pageToPixels(
                selectedPage - (scrollPosition)); // Adjust to match smooth scroller position.
        itemBounds.right = itemBounds.left + pageWidth;
        return itemBounds;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Distance in pages; only the sign and the x axis give the direction.
        return new PointF(targetPosition - scrollPosition, 0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (debug) {
            Log.d("TAG", "Layout children");
        }
        // With no items, all views are scrapped and nothing else runs.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        final int childCount = getChildCount();
        // Metrics are recomputed while there are no children or when the width has changed. With
        // children present, their margins are also reapplied.
        if (childCount == 0) {
            updateMetrics();
        } else {
            // A width of 1080 still matches pageWidth 1060; a new width of 1920 triggers a
            // recompute.
            if (pageWidth != getWidth() - (pageMargin * 2)) {
                updateMetrics();
            }
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                params.rightMargin = pageMargin;
                params.leftMargin = pageMargin;
                view.setLayoutParams(params);
            }
        }
        // Re-clamps selectedPage to the current item count and snaps scrollPosition to that whole
        // page, dropping any fractional scroll.
        setScrollPosition(selectedPage);

        // After scrapping there are no attached children, so fillLayout gets every window view
        // from the recycler.
        detachAndScrapAttachedViews(recycler);

        if (debug) {
            Log.d("TAG", "Assumed width = " + pageWidth);
        }
        fillLayout(recycler, true);

    }

}
