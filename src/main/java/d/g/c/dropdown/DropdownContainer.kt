/*
 * Shows stacked dropdown views over the screen content, together with a colored shadow strip that
 * can grow to cover the space above the first dropdown. attachTo queues dropdowns in
 * DropdownRegistry, and showPendingDropdowns moves the matching ones in through addDropdown.
 * addDropdown either schedules dismissal of an existing item with the same creation time or
 * inserts a new transparent item. After each change, updateOffsets measures the marker, the
 * Android content and this view in window coordinates. Then updateShadow resizes and fades the
 * shadow, and animateItems fades the items in and stacks them downward.
 */
package d.g.c.dropdown

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.ColorRes
import app.util.IdRes
import d.g.c.view.ColoredView
import d.g.c.view.layout.DimensionResolver
import d.g.c.view.layout.LayoutParamsKt
import d.g.c.view.layout.MarginKt
import kotlin.math.max

class DropdownContainer constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), AnchoredDropdownCoordinator,
    View.OnLayoutChangeListener {

    /**
     * The linked marker for this container. Its top position in the window determines the top
     * offset applied to the first item.
     */
    var linkedMarker: View? = null
    /**
     * Its window top relative to this view's top gives translationY; when it is null, 0 is used as
     * the content top.
     */
    var androidContent: ViewGroup? = null

    /**
     * The currently active top offset.
     */
    private var topOffset = 0

    /**
     * Offset of the Android content from this container, used as the base translation Y of the
     * items.
     */
    private var translationY = 0f

    /**
     * Dropdown items in insertion order; animateItems stacks them in this order, and items[0]
     * alone decides shadow and inset behaviour.
     */
    private val items = arrayListOf<DropdownContainer2>()
    /**
     * Reused buffer for getLocationInWindow, where index 1 holds the y coordinate.
     */
    private val location = IntArray(2)

    private val shadowView = ColoredView(ColorRes.colorPrimary, context)

    init {
        id = IdRes.viewId
        clipToPadding = false
        fitsSystemWindows = true
        // The shadow starts one pixel high; only updateShadow changes its height afterwards.
        addView(shadowView, DimensionResolver.INSTANCE.frameParams().apply {
            this.height = 1
        })
        shadowView.elevation = 1f
    }

    private fun computeOffset(shadowVisible: Boolean): Int {
        // Short-circuits on shadowVisible, so an empty items list is never indexed when the flag
        // comes from isShadowVisible. Example: with topOffset 40, translationY 24 and a first item
        // that always renders behind the status bar, the result is 64; otherwise it is 40.
        val shouldRenderBehindStatusBar = shadowVisible && items[0].alwaysRenderBehindStatusBar
        return if (shouldRenderBehindStatusBar) topOffset + translationY.toInt() else topOffset
    }

    /**
     * Matches only enabled item views by singularId; addDropdown passes createdAtNanos, so a
     * disabled item with the same id is ignored and a new one is added.
     */
    private fun findItem(id: Long): DropdownContainer2? {
        for (index in 0 until childCount) {
            val anchoredItem = getChildAt(index)
            if (anchoredItem is DropdownContainer2 && anchoredItem.singularId == id && anchoredItem.isEnabled) {
                return anchoredItem
            }
        }

        return null
    }

    private fun addItem(item: Dropdown) {
        // The view goes in at child index 0 but is appended to items, with a bottom margin taken
        // from priority. It starts transparent until animateItems fades it in, and its layout
        // changes re-run animateItems because stacking depends on item heights.
        this.addView(DropdownContainer2(item, context, this@DropdownContainer).apply {
            this.alpha = 0f
            this.addOnLayoutChangeListener(this@DropdownContainer)
            items.add(this)
        }, 0, MarginKt.setMarginBottom(LayoutParamsKt.fillWrapped(DimensionResolver.INSTANCE.linearParams()),
            item.priority)
        )
    }

    private fun animateItems() {
        updateOffsets()

        val applicableStatusBarOffset =
            computeOffset(isShadowVisible())
        // A first item that always renders behind the status bar starts at 0 rather than at
        // translationY.
        var animatedValue: Float =
            if (items.firstOrNull()?.alwaysRenderBehindStatusBar == true) 0f else translationY

        items.forEachIndexed { index, item ->
            item.applyStatusBarInset(if (index == 0) applicableStatusBarOffset else 0)
            item.animate()
                .alpha(1.0f)
                .translationY(animatedValue)
                .start()
            // Example: with translationY 24, heights 100 and 80, and priority resolving to 16 px,
            // the items land at 24 and 140.
            animatedValue += (item.height + DimensionResolver.INSTANCE.toPixels(item.dropdown.priority))
        }
    }

    private fun updateOffsets() {
        // Without an Activity that has a window, the method returns early and the offsets keep
        // their previous values.
        val context = (context as? Activity)?.takeIf { activity -> activity.window != null }
            ?: return

        val markerTop = linkedMarker?.run {
            getLocationInWindow(location)
            location[1] + paddingTop
        } ?: 0

        val contentTop = androidContent?.run {
            getLocationInWindow(location)
            location[1]
        } ?: 0

        getLocationInWindow(location)
        // Example: content top 80 and this view at 56 give 24; the value is negative when the
        // content starts above this view.
        translationY = (contentTop - location[1]).toFloat()

        // The top offset may end up negative; clamp it to zero.
        topOffset = max(markerTop - contentTop, 0)
    }

    private fun updateShadow() {
        updateOffsets()

        val shadowVisible = isShadowVisible()
        val applicableStatusBarOffset =
            computeOffset(shadowVisible)

        // The height change is posted so it runs after the current pass, since onLayout calls this
        // method. A hidden shadow keeps its old height and only fades.
        if (shadowView.layoutParams.height != applicableStatusBarOffset && shadowVisible) {
            post {
                shadowView.layoutParams = shadowView.layoutParams.apply {
                    this.height = applicableStatusBarOffset
                }
            }
        }

        shadowView.animate().alpha(if (shadowVisible) 1f else 0f).start()
    }

    /**
     * Requires at least one item, a positive top offset or an always-behind first item, and a
     * first item that renders behind the status bar in either mode.
     */
    private fun isShadowVisible() = items.size > 0 &&
            (topOffset > 0 || items[0].alwaysRenderBehindStatusBar) &&
            (items[0].renderBehindStatusBar || items[0].alwaysRenderBehindStatusBar)

    override fun showPendingDropdowns(presentationKey: String) {
        // The registry list is held locked while it is filtered, shown and pruned, matching the
        // lock in attachTo; a blank key takes every pending dropdown.
        synchronized(DropdownRegistry.INSTANCE.dropdowns) {
            val targetDropdowns = if (presentationKey.isNotBlank()) {
                DropdownRegistry.INSTANCE.dropdowns.filter { it.label == presentationKey }
            } else DropdownRegistry.INSTANCE.dropdowns
            targetDropdowns.forEach { this@DropdownContainer.addDropdown(it) }
            DropdownRegistry.INSTANCE.dropdowns.removeAll(targetDropdowns)
        }
    }

    override fun updateAnchor(view: View, shouldAnimate: Boolean) {
        // Only the animated path removes the view from items; dismissAll relies on this while
        // iterating items, and it clears the list itself afterwards.
        if (shouldAnimate) {
            items.remove(view)
        }

        removeView(view)
        if (shouldAnimate) {
            updateShadow()
        }
    }

    override fun attachTo(dropdown: Dropdown) {
        synchronized(DropdownRegistry.INSTANCE.dropdowns) {
            // This only queues the dropdown; it appears when showPendingDropdowns runs.
            DropdownRegistry.INSTANCE.dropdowns.add(dropdown)
        }
    }

    override fun isAnchoredTo(view: View): Boolean {
        return indexOfChild(view) != -1
    }

    override fun addDropdown(dropdown: Dropdown) {
        // Raises this container above its siblings; a dropdown whose item already shows gets its
        // dismissal scheduled instead of a duplicate item.
        bringToFront()

        findItem(dropdown.createdAtNanos)?.scheduleDismiss() ?: addItem(dropdown)
        updateShadow()
        animateItems()
    }

    fun dismissAll() {
        items.forEach { item ->
            updateAnchor(item, false)
            item.cancelDismiss()
        }

        items.clear()
        updateShadow()
    }

    fun setShadowColor(targetColor: Int) {
        shadowView.setBackgroundResource(targetColor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching removes every item view and cancels its pending dismissal.
        dismissAll()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Each layout pass re-measures the offsets before the shadow and the items are positioned
        // again.
        updateShadow()
        animateItems()
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        animateItems()
    }
}
