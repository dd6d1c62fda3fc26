/*
 * Lays out a centered row of five star icons and records a rating from 1 to 5 when one is tapped,
 * reporting it to an optional listener.
 */
package com.evdelix.fastpass.screens.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.util.ColorPalette;

import ui.layout.LayoutBuilder;

import nz.co.skycity.R;

public class FeedbackRatingView extends LinearLayout {

    interface OnRatingSelectedListener {
        void onRatingSelected(int rating);
    }

    /**
     * Stays 0 until a star is tapped; FeedbackFragment treats 0 as "no rating" and skips
     * submitting.
     */
    private int currentRating = 0;
    private OnRatingSelectedListener listener;
    private final FPIconView[] starViews = new FPIconView[5];

    public FeedbackRatingView(Context context, AttributeSet attr) {
        super(context, attr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStars(view);
            }
        };

        for (int i = 0; i < 5; i++) {
            FPIconView icon = new FPIconView(context);
            icon.setText(R.string.icon_star_empty);
            icon.setTextColor(ColorPalette.greyColor);
            icon.setOnClickListener(clickListener);
            starViews[i] = icon;
            addView(icon, LayoutBuilder.ofLinear().size(46, -1).getLayoutParams());
        }
    }

    /**
     * Fills every star up to and including the clicked one and empties the stars after it. For
     * example, tapping the third star (i = 2) fills indices 0–2, sets currentRating to 3 and
     * empties 3–4. The listener fires inside the loop, before the later stars are emptied.
     */
    private void updateStars(View view) {
        boolean pastStarClicked = false;
        for (int i = 0; i < starViews.length; i++) {
            TextView starView = starViews[i];
            if (pastStarClicked) {
                starView.setText(R.string.icon_star_empty);
                starView.setTextColor(ColorPalette.greyColor);
            } else {
                starView.setText(R.string.icon_star_full);
                starView.setTextColor(ColorPalette.accentColor);
            }
            if (view == starView) {
                pastStarClicked = true;
                currentRating = i + 1;
                if (listener != null) {
                    listener.onRatingSelected(currentRating);
                }
            }
        }
    }

    public int getCurrentRating() {
        return currentRating;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * rating must be between 1 and 5, since 0 or 6 would index outside starViews. This also
     * notifies the listener, just as a tap does.
     */
    public void setRating(int rating) {
        updateStars(starViews[rating - 1]);
    }
}
