/*
 * Snaps a RecyclerView to whole pages when its layout manager is a PagerLayoutManager. The page
 * current at drag start is remembered. A fling moves one page in its direction when fast enough,
 * and otherwise returns to that page. A drag that goes idle without a fling also returns there.
 * Each path calls smoothScrollToPosition, which hands the target to the layout manager's animator;
 * other layout managers get the default behaviour.
 */
package com.evdelix.toolkit.view.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.core.recycler.ViewHelper;

public class RecyclerViewPager extends RecyclerView {

    private int lastPage = 0;
    private boolean isDragging = false;
    /**
     * Minimum horizontal fling speed, 60dp in pixels, needed to change page.
     */
    private float flingThreshold = ViewHelper.dpToPx(60.0F);

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (getLayoutManager() != null
                && getLayoutManager() instanceof PagerLayoutManager) {
            switch (state) {
                case SCROLL_STATE_DRAGGING:
                    // Down event detected
                    isDragging = true;
                    lastPage = ((PagerLayoutManager) getLayoutManager()).getCurrentPage();
                    break;

                case SCROLL_STATE_IDLE:
                    // After a fling, isDragging is already false, so this snap runs only for a
                    // drag that ended without one.
                    if (isDragging) {
                        isDragging = false;
                        smoothScrollToPosition(lastPage);
                    }
                    break;
            }
        } else {
            super.onScrollStateChanged(state);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (getLayoutManager() != null
                && getLayoutManager() instanceof PagerLayoutManager) {
            int page = lastPage;

            if (Math.abs(velocityX) > flingThreshold) {
                // A positive velocity moves to the next page. The layout manager clamps a page
                // past either end.
                page = velocityX > 0 ?  lastPage + 1 : lastPage - 1;
            }

            smoothScrollToPosition(page);
            isDragging = false;
        } else {
            return super.fling(velocityX, velocityY);
        }
        // Reports that no RecyclerView fling started, since the page animation does the scrolling.
        return false;
    }
}
