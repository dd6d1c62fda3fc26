/*
 * Builds a bottom-anchored dialog in code: a full-size dimmed background and a white rounded card
 * that subclasses fill through addContent. The card is pinned to the bottom of the container with
 * a margin. Both views are stored in the fields BaseDialog animates, so the slide and fade work
 * without any layout binding.
 */
package com.evdelix.fastpass.components.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.gallery.color.ColorUtils;
import app.gallery.drawable.RoundRectDrawable;
import ui.layout.LayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public abstract class ContentDialog extends BaseDialog {

    /**
     * Called with the empty vertical card and the activity; views added here stack from top to
     * bottom inside the rounded white background.
     */
    abstract protected void addContent(LinearLayout contentLayout, Context context);

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        FragmentActivity context = getActivity();
        View containerView = new View(context);
        // Assigned to the BaseDialog field so onCreateAnimator can fade it; the 75% black fill
        // gives the dim behind the card.
        backgroundView = containerView;
        backgroundView.setBackgroundColor(ColorUtils.blackWithAlpha(0.75f));
        LayoutBuilder backgroundLayoutBuilder = LayoutBuilder.newRelative();
        backgroundLayoutBuilder.matchParent();
        // Added before the card, so the card, added later, draws on top of it.
        addViewToContainer(backgroundView, ((RelativeLayoutBuilder) backgroundLayoutBuilder).getLayoutParams());


        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        final RoundRectDrawable backgroundDrawable = new RoundRectDrawable(Color.WHITE);
        backgroundDrawable.setCornerRadius(5);
        contentLayout.setBackground(backgroundDrawable);

        // Subclass views go in before the card is attached to the container with its wrap-content
        // height.
        addContent(contentLayout, context);


        LayoutBuilder contentLayoutBuilder = LayoutBuilder.newRelative();
        contentLayoutBuilder.widthMatchHeightWrap();
        RelativeLayoutBuilder layoutBuilder = (RelativeLayoutBuilder) contentLayoutBuilder;
        layoutBuilder.alignParentBottom();
        layoutBuilder.setMargin(R.dimen.half_margin_x);
        addViewToContainer(contentLayout, layoutBuilder.getLayoutParams());
        // Set last, after the card is in the container; BaseDialog needs both this and
        // backgroundView to be non-null before it animates.
        contentView2 = contentLayout;
    }
}
