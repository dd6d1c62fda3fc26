/*
 * Builds one permission row in code. On the left are a title with an optional warning icon and a
 * description; on the right is a container stacking a switch, a green check icon and a transparent
 * overlay. The switch is not clickable, so taps land on the overlay, whose click block is set by
 * setEnableListener. update switches the row between a not-granted state, with the switch and
 * overlay shown, and a granted state, with only the check shown, and sets the texts.
 */
package com.evdelix.fastpass.screens.permissions;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import d.g.c.view.PaddingBuilder;
import d.g.c.view.ViewKt;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.GravityKt;
import d.g.c.view.layout.LayoutParamsKt;
import d.g.c.view.layout.MarginKt;
import d.g.c.view.layout.RelativeLayoutKt;
import app.ui.text.TextViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import nz.co.skycity.R;

public final class PermissionView extends RelativeLayout {
    private final AppCompatTextView titleView;
    private final AppCompatTextView descriptionView;

    /**
     * Empty view laid over the switch; it takes the row's taps and carries the title as its
     * content description.
     */
    private final View overlay;
    private final Switch toggle;

    private final AppCompatImageView checkIcon;
    private final AppCompatImageView warningIcon;

    /**
     * Kotlin default-argument bridge: bit 8 of the mask replaces warn with false, and other bits
     * are ignored. Every call in showPermissions passes mask 8, so the warning icon stays hidden
     * there.
     */
    public static void update$default(PermissionView permissionView, int i2, int i3, boolean z, boolean z2, int i4, Object obj) {
        if ((i4 & 8) != 0) {
            z2 = false;
        }
        permissionView.update(i2, i3, z, z2);
    }

    public PermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.titleView = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.P1));
        this.descriptionView = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.P2));
        this.overlay = new View(context);
        this.toggle = new Switch(context);
        this.checkIcon = new AppCompatImageView(context);
        this.warningIcon = new AppCompatImageView(context);
        new PaddingBuilder(this, null).setPaddingAll(R.dimen.margin_2x);
        FrameLayout toggleContainer = new FrameLayout(context);
        DimensionResolver resolver = DimensionResolver.INSTANCE;
        RelativeLayout.LayoutParams containerParams = resolver.relativeParams();
        LayoutParamsKt.wrapContent(containerParams);
        RelativeLayoutKt.alignParentRight(containerParams);
        FrameLayout.LayoutParams toggleParams = resolver.frameParams();
        LayoutParamsKt.wrapContent(toggleParams);
        GravityKt.alignCenter(toggleParams);
        // The switch only mirrors state; clicks are handled by the overlay added after it, which
        // sits on top in the FrameLayout.
        this.toggle.setClickable(false);
        toggleContainer.addView(this.toggle, toggleParams);
        FrameLayout.LayoutParams checkParams = resolver.frameParams();
        LayoutParamsKt.size(checkParams, 24, 24);
        MarginKt.setMarginTop(checkParams, 6);
        GravityKt.alignCenter(checkParams);
        this.checkIcon.setImageResource(R.drawable.icon_check);
        this.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.sc_notification_green), PorterDuff.Mode.SRC_IN);
        toggleContainer.addView(this.checkIcon, checkParams);
        FrameLayout.LayoutParams overlayParams = resolver.frameParams();
        LayoutParamsKt.size(overlayParams, 40, 30);
        GravityKt.alignCenter(overlayParams);
        // Added last, so it is drawn above the switch and the check and gets touches first.
        toggleContainer.addView(this.overlay, overlayParams);
        addView(toggleContainer, containerParams);
        RelativeLayout textContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams textContainerParams = resolver.relativeParams();
        LayoutParamsKt.fillWrapped(textContainerParams);
        // The text block fills the width left of the toggle container and is centred vertically,
        // so it stays clear of the switch.
        RelativeLayoutKt.leftOfView(textContainerParams, toggleContainer);
        RelativeLayoutKt.centerVertical(textContainerParams);
        RelativeLayout.LayoutParams titleParams = resolver.relativeParams();
        LayoutParamsKt.wrapContent(titleParams);
        TextViewExtensionsKt.colorRes(this.titleView, R.color.black);
        textContainer.addView(this.titleView, titleParams);
        RelativeLayout.LayoutParams warningParams = resolver.relativeParams();
        LayoutParamsKt.size(warningParams, 16, 16);
        RelativeLayoutKt.rightOfView(warningParams, this.titleView);
        MarginKt.setMarginTop(warningParams, 2);
        MarginKt.setMarginLeft(warningParams, R.dimen.margin_1x);
        this.warningIcon.setImageResource(R.drawable.ic_warn);
        textContainer.addView(this.warningIcon, warningParams);
        RelativeLayout.LayoutParams descriptionParams = resolver.relativeParams();
        LayoutParamsKt.fillWrapped(descriptionParams);
        RelativeLayoutKt.belowView(descriptionParams, this.titleView);
        TextViewExtensionsKt.colorRes(this.descriptionView, R.color.sc_grey_dark);
        textContainer.addView(this.descriptionView, descriptionParams);
        addView(textContainer, textContainerParams);
    }

    /**
     * Kotlin default-argument bridge: mask bit 2 nulls attrs and bit 4 sets defStyleAttr to 0. The
     * two-argument constructor passes 4, so it keeps attrs and uses style 0.
     */
    public PermissionView(Context context, AttributeSet attributeSet, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i2);
    }

    public PermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public final void update(int title, int description, boolean granted, boolean warn) {
        // Granted hides the overlay and the switch and shows the check, leaving no visible target
        // for the enable listener; not granted does the reverse.
        ViewKt.setVisible(this.overlay, !granted);
        ViewKt.setVisible(this.toggle, !granted);
        ViewKt.setVisible(this.checkIcon, granted);
        TextViewExtensionsKt.textRes(this.titleView, title);
        // The overlay is the tap target, so it takes the title text as its accessibility
        // description.
        this.overlay.setContentDescription(this.titleView.getText());
        // A description of 0 means there is none: the view is hidden and its text is left
        // untouched.
        ViewKt.setVisible(this.descriptionView, description != 0);
        if (description != 0) {
            TextViewExtensionsKt.textRes(this.descriptionView, description);
        }
        ViewKt.setVisible(this.warningIcon, warn);
        if (warn) {
            // With warn set, padding becomes 14 on all sides, replacing the constructor's
            // margin_2x.
            new PaddingBuilder(this, null).setPaddingAll(14);
        }
    }

    public final void setEnableListener(kotlin.jvm.functions.Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // Attaches the block to the overlay, so it runs when the switch area of the row is tapped.
        ViewKt.setOnClick(this.overlay, block);
    }
}
