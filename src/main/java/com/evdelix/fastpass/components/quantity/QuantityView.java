/*
 * Horizontal stepper that shows a count between minus and plus buttons and keeps it in the range 1
 * to 99. Both buttons go through setCount, which clamps the value, greys the minus button at the
 * lower bound, updates the label and, when asked, notifies the single registered listener. The
 * count label is centered horizontally, and the square buttons are placed to its left and right.
 */
package com.evdelix.fastpass.components.quantity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPIconView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import app.core.recycler.ViewHelper;
import app.gallery.drawable.BaseShapeDrawable;
import app.gallery.drawable.RoundRectDrawable;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class QuantityView extends RelativeLayout {

    private FPTextView countView;
    /**
     * Kept as a field because setCount recolors its text.
     */
    private FPIconView minusView;

    /**
     * Kept so setCount can grey the minus background at 1; the plus background is not stored
     * because its color never changes.
     */
    private BaseShapeDrawable minusBackground;
    /**
     * Current value; it starts at 1 to match the label text set in the constructor.
     */
    private int count = 1;

    /**
     * Only one listener at a time: setOnCountUpdatedListener replaces it, and null turns
     * notifications off.
     */
    private QuantityView.OnCountUpdatedListener countListener;

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        countView = new FPTextView(context);
        countView.setTextSize(24);
        countView.setText(String.valueOf(1));
        countView.setTypeface(FontRegistry.boldFont);
        countView.setGravity(Gravity.CENTER);
        countView.setMinimumWidth(ViewHelper.dpToPx(30));

        LayoutBuilder countLayoutBuilder = LayoutBuilder.newRelative();
        countLayoutBuilder.wrapWidthMatchHeight();
        RelativeLayoutBuilder countParams = (RelativeLayoutBuilder) countLayoutBuilder;
        countParams.centerHorizontal();
        addView(countView, countParams.getLayoutParams());

        minusView = new FPIconView(context);
        minusView.setTextSize(16);
        minusView.setText(R.string.icon_minus);
        minusView.setTextColor(ColorPalette.accentColor);
        final RoundRectDrawable minusBackgroundDrawable = new RoundRectDrawable(ColorPalette.accentColor);
        minusBackgroundDrawable.setCornerRadius(12);
        minusBackgroundDrawable.setPadding(13);
        minusBackgroundDrawable.setStrokeWidth(2);
        minusBackground = minusBackgroundDrawable;
        minusView.setBackground(minusBackground);

        LayoutBuilder minusLayoutBuilder = LayoutBuilder.newRelative();
        minusLayoutBuilder.square(50);
        RelativeLayoutBuilder minusParams = (RelativeLayoutBuilder) minusLayoutBuilder;
        minusParams.centerVertical();
        // Placed left of the centered label; the plus button mirrors this with rightOf.
        minusParams.leftOf(countView);
        addView(minusView, minusParams.getLayoutParams());

        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 this requests 0, which setCount clamps back to 1 but still reports to the
                // listener.
                setCount(count - 1, true);
            }
        });

        FPIconView plusView = new FPIconView(context);
        plusView.setTextSize(16);
        plusView.setText(R.string.icon_plus);
        plusView.setTextColor(ColorPalette.accentColor);
        final RoundRectDrawable plusBackgroundDrawable = new RoundRectDrawable(ColorPalette.accentColor);
        plusBackgroundDrawable.setCornerRadius(12);
        plusBackgroundDrawable.setPadding(13);
        plusBackgroundDrawable.setStrokeWidth(2);
        plusView.setBackground(plusBackgroundDrawable);

        LayoutBuilder plusLayoutBuilder = LayoutBuilder.newRelative();
        plusLayoutBuilder.square(50);
        RelativeLayoutBuilder plusParams = (RelativeLayoutBuilder) plusLayoutBuilder;
        plusParams.centerVertical();
        plusParams.rightOf(countView);
        addView(plusView, plusParams.getLayoutParams());

        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 99 the request for 100 is clamped back to 99; the plus button is never
                // greyed.
                setCount(count + 1, true);
            }
        });


    }

    /**
     * Clamps before anything else, so 0 or a negative value becomes 1 and 150 becomes 99. The
     * listener fires whenever performCallback is true and a listener is set, even if the clamped
     * value equals the old one; pass false to set a value in code without a callback.
     */
    public void setCount(final int newCount, boolean performCallback) {
        count = newCount < 1 ? 1 : newCount;
        if (count > 99) count = 99;

        // Minus is greyed only at the lower bound of 1 and uses the accent color for every other
        // value.
        int buttonColor = count == 1 ? ColorPalette.greyColor : ColorPalette.accentColor;
        minusView.setTextColor(buttonColor);
        minusBackground.setColor(buttonColor);
        countView.setText(String.valueOf(count));
        if (performCallback && countListener != null) {
            countListener.onCountUpdated(count);
        }
    }

    public int getCount() {
        return count;
    }

    public void setOnCountUpdatedListener(OnCountUpdatedListener listener) {
        this.countListener = listener;
    }

    public interface OnCountUpdatedListener {
        void onCountUpdated(int count);
    }


}
