/*
 * Plain view inserted by KeyboardCenter to measure how much of the window the soft keyboard
 * covers. On each global layout it takes the smaller of the visible window frame height and its
 * own height, keeps the largest own height seen, and reports whether the keyboard is up, its
 * height and the visible height to KeyboardCenter.
 */
package app.keyboard2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.core.ViewIds;
import app.gallery.screen.ScreenInfo;

/**
 * 键盘状态探测视图
 */
public class KeyboardDetectorView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    private int maxHeight = 0;

    public KeyboardDetectorView(Context context) {
        super(context);

        this.setId(ViewIds.viewId);
    }

    // 获取平移高度
    private int getPanningHeight() {
        Rect r = new Rect();
        this.getWindowVisibleDisplayFrame(r);

        return r.bottom - r.top;
    }

    // resize 高度
    private int getResizingHeight() {
        return this.getHeight();
    }

    @Override
    public void onGlobalLayout() {
        // Example: with a 2000 px screen, a largest height of 1900 and a visible frame of 1100,
        // height is 1100, the ratio 0.55 is below 0.7 so up is true, and the reported keyboard
        // height is 800.
        int panningHeight = this.getPanningHeight();
        int resizingHeight = this.getResizingHeight();

        // Current panning (adjustPan) view position/size 当前平移（adjustPan）视图的位置和大小
        int height = Math.min(panningHeight, resizingHeight);

        // 可见高度占屏幕高度的比例
        final float normalizedHeight = (float) height / ScreenInfo.getHeight();
        // 记录出现过的最大高度
        this.maxHeight = Math.max(this.maxHeight, this.getHeight());

        // 主要键盘变化侦听器
        KeyboardCenter.getInstance().onLayoutChanged(this, normalizedHeight < 0.7f, this.maxHeight - height, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            this.maxHeight = Math.max(this.maxHeight, this.getHeight());

            ViewTreeObserver observer = this.getViewTreeObserver();
            if (observer != null) {
                // Removing before adding keeps this view registered only once when onLayout
                // reports a change repeatedly.
                observer.removeOnGlobalLayoutListener(this);
                observer.addOnGlobalLayoutListener(this);
            }
        }
    }

}
