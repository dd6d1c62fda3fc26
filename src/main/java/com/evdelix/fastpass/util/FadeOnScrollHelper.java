/*
 * Sets the alpha of one target view from the scroll position. It offers three listener kinds: an
 * app bar group tracker, a NestedScrollView listener and a RecyclerView listener. Each one feeds a
 * scroll quantity into the shared LinearMapping and writes the result to the view's alpha, so all
 * three follow the same curve. The view becomes fully transparent as soon as the helper is
 * constructed.
 */
package com.evdelix.fastpass.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mapping.LinearMapping;
import app.core.recycler.ViewHelper;
import ui.scroll.ListScrollTracker;

// fades a view in as the content scrolls past the top
public class FadeOnScrollHelper
{
    /**
     * Shared by every listener. Its arguments are fixed at construction and include a distance of
     * 5 dp converted to pixels.
     */
    private final LinearMapping alphaCalculator;
    private final View targetView;
    private final LinearLayoutManager layoutManager;

    private final ListScrollTracker groupScrollListener = new ListScrollTracker()
    {
        @Override
        public void onOffsetChanged(ViewGroup appBar, int verticalOffset)
        {
            // The offset is negated before mapping, so an offset of -20 is mapped as 20.
            targetView.setAlpha(alphaCalculator.map(-verticalOffset));
        }
    };

    private final NestedScrollView.OnScrollChangeListener nestedScrollListener = new NestedScrollView.OnScrollChangeListener()
    {
        @Override
        public void onScrollChange(NestedScrollView v, int x, int y, int oldx, int oldy)
        {
            // Maps top padding minus scroll y. With 16 px padding, y 0 maps 16 and y 20 maps -4.
            targetView.setAlpha(alphaCalculator.map(v.getPaddingTop() - y));
        }
    };

    public FadeOnScrollHelper(View targetView)
    {
        this(targetView, null);
    }

    public FadeOnScrollHelper(View targetView, LinearLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
        this.targetView = targetView;
        // Starts hidden until the first scroll event arrives.
        targetView.setAlpha(0);

        alphaCalculator = new LinearMapping(0,0, -ViewHelper.dpToPx(5), 1, true);
    }

    /**
     * Returns the same listener instance on every call, so a reference from any call can be used
     * to remove it later.
     */
    public NestedScrollView.OnScrollChangeListener getNestedScrollListener()
    {
        return targetView == null ? null : nestedScrollListener;
    }

    public ListScrollTracker getGroupScrollListener()
    {
        return targetView == null ? null : groupScrollListener;
    }

    public RecyclerView.OnScrollListener getRecyclerScrollListener()
    {
        if (targetView == null)
            return null;

        // Unlike the other two getters, this creates a new listener on every call.
        return new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // This dereferences layoutManager on every scroll, so it needs the two-argument
                // constructor. no children hides the view, and a non-zero position for child 0 shows it fully.
                if (layoutManager.getChildCount() == 0)
                    targetView.setAlpha(0);
                else
                if (layoutManager.getPosition(layoutManager.getChildAt(0)) != 0)
                    targetView.setAlpha(1);
                else
                    targetView.setAlpha(alphaCalculator.map(layoutManager.getChildAt(0).getY()));
            }
        };
    }
}
