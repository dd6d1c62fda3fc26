/*
 * Shrinks a frame between a maximum and a minimum height as content scrolls, and tells each
 * registered HeaderItem how compressed it is. Scroll positions come either from a RecyclerView
 * with a LinearLayoutManager or from a NestedScrollView. Both paths end in applyState, which sets
 * the shadow alpha and then clamps and applies the height. Heights are kept in dp, and the view's
 * own height is the header height plus the shadow strip at the bottom. addHeader raises minHeight
 * to the tallest item height, while setHeaderHeight resets minHeight to 60.
 */
package com.evdelix.fastpass.components.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.util.ColorPalette;

import app.mapping.LinearMapping;
import app.paint.PaintFactory;
import app.core.recycler.ViewHelper;
import app.ui.attr.AttributeReader;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;

import java.util.ArrayList;
import java.util.List;

import nz.co.skycity.R;

public class CompressingHeader extends FrameLayout {

    public interface HeaderItem {

        int getHeaderHeight();

        void onCompress(float progress, float height);
    }

    /**
     * Ignores dx and dy and recomputes the whole state from the layout manager's first visible
     * child on every scroll event.
     */
    private final class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        private final LinearLayoutManager layoutManager;

        private RecyclerScrollListener(final LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            updateFromLayoutManager(layoutManager);
        }
    }

    private LinearLayoutManager layoutManager;
    private FrameLayout headerContainer;
    private View shadowView;
    /**
     * -1 is never a clamped height, so it forces the next setHeight call past its equality check.
     */
    private float currentHeight = -1;
    private final RectF shadowRect = new RectF();
    private final Paint shadowPaint = PaintFactory.createColoredPaint(ColorPalette.backgroundColor);

    private List<HeaderItem> headers = new ArrayList<>();

    private int maxHeight;
    private int minHeight = 0;
    private int shadowHeight;

    private final LinearMapping compressInterpolator = new LinearMapping();
    private final LinearMapping shadowInterpolator = new LinearMapping(90, 0, 60, 1, true);

    public CompressingHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false); // Needed so draw() paints the rect behind the header.

        shadowHeight = (int) ViewHelper.pxToDp(getResources().getDimensionPixelSize(R.dimen.shadow_height));

        // A missing or tiny layout_height (below 10) falls back to the header_max_height
        // dimension.
        maxHeight = AttributeReader.getDimensionPixelSize(android.R.attr.layout_height, context, attrs, 0);
        if (maxHeight < 10) {
            maxHeight = getResources().getDimensionPixelSize(R.dimen.header_max_height);
        }

        // From here on maxHeight is in dp and includes the shadow strip. It must be set before
        // ensureMinHeight, because that call bakes maxHeight into the compression mapping.
        maxHeight = (int) ViewHelper.pxToDp(maxHeight + shadowHeight);
        ensureMinHeight(60);

        headerContainer = new FrameLayout(context);
        final FrameLayoutBuilder containerParams = (FrameLayoutBuilder) LayoutBuilder.ofFrame();
        containerParams.matchParent();
        // The bottom margin leaves room for the shadow view, which sits in that strip below the
        // header content.
        containerParams.setBottomMargin(shadowHeight);
        addView(headerContainer, containerParams.getLayoutParams());

        shadowView = new View(context);
        shadowView.setBackgroundResource(R.drawable.shadow_down);
        // The shadow starts fully transparent and only appears once the header compresses.
        shadowView.setAlpha(0);
        final FrameLayoutBuilder shadowParams = (FrameLayoutBuilder) LayoutBuilder.ofFrame();
        shadowParams.size(-1, shadowHeight);
        shadowParams.bottom();
        addView(shadowView, shadowParams.getLayoutParams());
    }

    private void updateFromLayoutManager(final LinearLayoutManager manager) {
        float height;
        final float alpha;

        // A first child with zero height is treated like an empty list, since its position cannot
        // be measured yet.
        if (manager.getChildCount() == 0 || manager.getChildAt(0).getHeight() == 0) {
            // No items, max header size, no shadow.
            height = maxHeight;
            alpha = 0.0f;
        } else if (manager.getPosition(manager.getChildAt(0)) != 0) {
            // Scrolled past the first item: min header size, full shadow.
            height = minHeight;
            alpha = 1;
        } else {
            // The first item is still visible, so its top offset in dp drives the height. For
            // example, a y that converts to 75 dp asks for 75, which setHeight then clamps to the
            // min–max bounds.
            height = ViewHelper.pxToDp((int) manager.getChildAt(0).getY());
            alpha = shadowInterpolator.map(height);
        }

        applyState(height, alpha);
    }

    /**
     * Only ever raises the floor. For example, with minHeight 60 an item of height 80 sets
     * minHeight to 80 and remaps progress so that 80 gives 0 and maxHeight gives 1; a later item
     * of height 40 changes nothing.
     */
    private void ensureMinHeight(final int height) {
        if (height > minHeight) {
            minHeight = height;
            compressInterpolator.setRange(height, 0f, maxHeight, 1f, true);
        }
    }

    /**
     * The bound requires both View and HeaderItem, so the same object can be placed in the
     * container and also receive onCompress calls.
     */
    public <T extends View & HeaderItem> CompressingHeader addHeader(final T item) {
        headers.add(item);
        headerContainer.addView(item);

        ensureMinHeight(((HeaderItem) item).getHeaderHeight());
        // Clearing currentHeight ensures the new item gets an onCompress call even if the header
        // is already at maxHeight.
        currentHeight = -1;
        applyState(maxHeight, 0f);

        return this;
    }

    public void refresh() {
        // Without a LinearLayoutManager attached through attachRecyclerView, this does nothing.
        if (layoutManager != null) {
            updateFromLayoutManager(layoutManager);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Fills the area above the shadow with the background colour before the children draw. The
        // rect's right and bottom edges come from onLayout.
        canvas.drawRect(shadowRect, shadowPaint);
        super.draw(canvas);
    }

    public CompressingHeader attachRecyclerView(final RecyclerView recyclerView) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // Any other kind of layout manager is not attached, so the header keeps its current state
        // when that list scrolls.
        if (manager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) manager;
            recyclerView.addOnScrollListener(new RecyclerScrollListener(layoutManager));
        }

        return this;
    }

    public CompressingHeader attachScrollView(NestedScrollView scrollView) {
        // This replaces any scroll-change listener already on the view. Height is the top padding
        // minus the scroll offset in dp: at scrollY 0 it equals the padding, and each scrolled
        // pixel removes one until setHeight clamps it at minHeight.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float scroll = ViewHelper.pxToDp(v.getPaddingTop() - scrollY);
                applyState(scroll, shadowInterpolator.map(scroll));
            }
        });

        return this;
    }

    public CompressingHeader setHeaderHeight(final int height) {
        maxHeight = (int) ViewHelper.pxToDp(shadowHeight) + height;
        // minHeight is zeroed first so that ensureMinHeight's raise-only check accepts 60. This
        // drops any larger heights that items added earlier.
        minHeight = 0; // Reset any overrides
        ensureMinHeight(60);

        final ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // Layout params are null before the view has params assigned; in that case only the
        // internal bounds change.
        if (layoutParams != null) {
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }

        return this;
    }

    public void applyState(float height, float alpha) {
        setShadowAlpha(alpha);
        setHeight(height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            shadowRect.right = getWidth();
            shadowRect.bottom = getHeight() - shadowView.getHeight();
        }
    }

    /**
     * Clamps the height, then skips repeats so no relayout happens. For example, with min 60 and
     * max 200, 30 becomes 60, 250 becomes 200 and 120 stays. After clamping, it sets this view's
     * height plus shadow and passes the mapped 0–1 progress to every header.
     */
    public void setHeight(float heightInDp) {
        if (heightInDp < minHeight) {
            heightInDp = minHeight;
        }

        if (heightInDp > maxHeight) {
            heightInDp = maxHeight;
        }

        if (currentHeight == heightInDp) return;

        currentHeight = heightInDp;

        final LayoutBuilder params = LayoutBuilder.ofMargin(this);
        params.setHeight(currentHeight + shadowHeight);
        params.apply(this);

        float progress = compressInterpolator.map(currentHeight);
        for (HeaderItem view : headers) {
            view.onCompress(progress, currentHeight);
        }

        if (currentHeight == minHeight || currentHeight == maxHeight) {
            // At either bound, reset so the next update is always applied.
            currentHeight = -1;
        }
    }

    public void setShadowAlpha(float progress1) {
        // At exactly zero the shadow is hidden rather than drawn transparent; any other value
        // makes it visible with that alpha.
        if (progress1 == 0) {
            shadowView.setVisibility(View.INVISIBLE);
        } else {
            shadowView.setVisibility(View.VISIBLE);
            shadowView.setAlpha(progress1);
        }
    }
}
