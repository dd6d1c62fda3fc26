/*
 * Lets the user drag a target view downward and dismisses the dialog on a tap or on a release more
 * than 70dp down; shorter drags spring back to rest. Each touch event goes first to a
 * GestureDetector for tap detection, then to the drag handling in onTouch.
 */
package com.evdelix.fastpass.screens.snm.cart.components;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.animation.bounce.BounceEaseInterpolator;
import app.core.recycler.ViewHelper;

import com.evdelix.fastpass.components.dialog.BaseDialog;

public class DragDismissListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final BaseDialog callback;
    private final View target;
    private final View container;
    private final GestureDetector gestureDetector;

    private float downY;

    public DragDismissListener(View target, View container, BaseDialog callback) {
        this.target = target;
        this.container = container;
        this.callback = callback;

        // Registering as the target's touch listener here means constructing the object is enough
        // to enable dragging.
        target.setOnTouchListener(this);
        gestureDetector = new GestureDetector(target.getContext(), this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.dismissDialog();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Fed first so a tap is recognised and dismisses through onSingleTapUp.
        gestureDetector.onTouchEvent(event);

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                target.clearAnimation();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Event Y is relative to the target, which moves with the drag, so the delta is
                // added onto the current translation, and the result is clamped at 0 so the target
                // cannot rise above rest.
                float translation = event.getY() - downY;
                target.setTranslationY(Math.max(0, target.getTranslationY() + translation));
                container.invalidate();
                break;
            // Up, cancel and any other action end the drag.
            default:
                if(target.getTranslationY() > ViewHelper.dpToPx(70)) {
                    callback.dismissDialog();
                }
                else
                    target.animate()
                        .translationY(0)
                        .setInterpolator(new BounceEaseInterpolator(0.008f))
                        .start();
        }

        return true;
    }
}
