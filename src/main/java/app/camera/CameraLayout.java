/*
 * A RelativeLayout that holds the camera preview container between a top and a bottom panel.
 * fitSurface resizes the container to the largest size with the given frame proportions that fits
 * the layout, centred, and waits for the first layout if none has happened yet. onLayout sizes
 * each panel from half the amount by which the height exceeds the width.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.recycler.ViewHelper;
import ui.layout.LayoutBuilder;
import ui.layout.LayoutHelper;
import ui.layout.params.RelativeLayoutBuilder;

@SuppressLint("ViewConstructor")
public class CameraLayout
        extends RelativeLayout
{
    private FrameLayout previewContainer;
    private SurfaceView surfaceView;
    private View topPanel;
    private View bottomPanel;
    private boolean dontAdjustSurface;

    protected CameraLayout()
    {
        super(null);
    }

    public void fitSurface(boolean flip, int surfWidth, int surfHeight)
    {
        // When adjustment is switched off, the preview container keeps its current layout params.
        if (this.dontAdjustSurface)
        {
            return;
        }
        Runnable runnable = new Runnable()
        {

            @Override
            public void run()
            {
                float ratioW = (float) getWidth() / surfWidth;
                float ratioH = (float) getHeight() / surfHeight;
                // The smaller scale keeps the whole frame inside the layout. A 1080x1920 layout
                // with a 480x640 frame gives ratios 2.25 and 3, so 2.25, and the container becomes
                // 1080x1440.
                float ratio = Math.min(ratioW, ratioH);

                LayoutBuilder builder = LayoutBuilder.newRelative();
                builder.size(
                        (int) (ratio * surfWidth),
                        (int) (ratio * surfHeight));
                RelativeLayoutBuilder layout = (RelativeLayoutBuilder) builder;
                layout.centerInParent();
                CameraLayout.this.previewContainer.setLayoutParams(
                        layout.getLayoutParams());
                CameraLayout.this.invalidate();
            }
        };
        // A height of 0 means no layout has happened yet, so the resize waits until one has.
        if (this.getHeight() != 0)
        {
            runnable.run();
        }
        else
        {
            LayoutHelper.runAfterLayout(this, runnable);
        }

    }

    public SurfaceView getSurfaceView()
    {
        return surfaceView;
    }

    @Override
    protected void onLayout(
            boolean changed,
            int left,
            int top,
            int right,
            int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Panels are resized only when the layout bounds changed.
        if (!changed)
        {
            return;
        }

        // Half of height minus width, in integer pixels, passed through ViewHelper.pxToDp; a
        // 1080x1920 layout gives 420 before conversion.
        int extraHeight = (int) ViewHelper.pxToDp((getHeight() - getWidth()) / 2);

        LayoutBuilder topBuilder = LayoutBuilder.newRelative();
        topBuilder.size(ViewGroup.LayoutParams.MATCH_PARENT, extraHeight);
        this.topPanel.setLayoutParams(
                ((RelativeLayoutBuilder) topBuilder).getLayoutParams());

        LayoutBuilder bottomBuilder = LayoutBuilder.newRelative();
        bottomBuilder.size(ViewGroup.LayoutParams.MATCH_PARENT, extraHeight);
        RelativeLayoutBuilder bottomLayout = (RelativeLayoutBuilder) bottomBuilder;
        bottomLayout.alignParentBottom();
        this.bottomPanel.setLayoutParams(bottomLayout.getLayoutParams());

    }

    public void setDontAdjustSurfaceSize(boolean dontAdjustSurface)
    {
        this.dontAdjustSurface = dontAdjustSurface;
    }
}
