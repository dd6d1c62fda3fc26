/*
 * Shows a short dropdown notice built from a title string resource plus a message, given either as
 * literal text or as a second string resource. The constructors only store the resource ids, the
 * message and a color, with a green notification color as the default when none is given.
 * attachContent then builds a vertical LinearLayout with a shadow background and padding, adds a
 * styled title and a message TextView, and places it in the supplied container. getDurationMillis
 * reports a fixed three-second display time.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdelix.fastpass.util.ShadowRippleDrawable;

import d.g.c.dropdown.Dropdown;
import d.g.c.view.ViewKt;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;
import d.g.c.view.layout.MarginKt;
import app.ui.text.TextViewExtensionsKt;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;

import kotlin.text.StringsKt;

import nz.co.skycity.R;

public class MessageBanner extends Dropdown {

    /**
     * String resource ids; messageRes is set only by the resource constructors and otherwise stays
     * 0.
     */
    private int textRes;
    private int messageRes;
    /**
     * Defaults to empty so that, with the resource constructors, attachContent falls back to
     * messageRes.
     */
    private String message = "";
    private int backgroundColorRes;

    /**
     * Milliseconds, so the banner is reported to last 3 seconds.
     */
    private final long duration = 3000;

    @Override
    public long getDurationMillis() {
        return duration;
    }

    public MessageBanner(int textRes, int messageRes){
            this(textRes,messageRes, R.color.sc_notification_green);
    }

    public MessageBanner(int textRes, int messageRes, int backgroundColorRes){
        super();
        this.backgroundColorRes = backgroundColorRes;
        this.textRes = textRes;
        this.messageRes = messageRes;
    }

    public MessageBanner(int textRes, String message){
        this(textRes,message, R.color.sc_notification_green);
    }

    public MessageBanner(int textRes, String message, int backgroundColorRes) {
        super();
        this.backgroundColorRes = backgroundColorRes;
        this.textRes = textRes;
        this.message = message;
    }

    @Override
    public void attachContent(Context context, RelativeLayout container) {

        LinearLayout banner = new LinearLayout(context);

        // Layout params for the banner inside the container, with margin_2x applied on both
        // vertical sides.
        RelativeLayout.LayoutParams containerLayout = DimensionResolver.INSTANCE.relativeParams();
        LayoutParamsKt.fillWrapped(containerLayout);
        MarginKt.setMarginY(containerLayout, R.dimen.margin_2x);
        banner.setOrientation(LinearLayout.VERTICAL);

        ShadowRippleDrawable.Companion.applyWithDefaults(ShadowRippleDrawable.Companion, banner,
                0.0F, 0, 0.0F, R.color.black_95p_transparent, false, 46, null);
        ViewPadder viewPadder = ViewPadder.wrap(banner);
        viewPadder.padHorizontal(R.dimen.margin_2x);
        viewPadder.padVertical(R.dimen.margin_3x);


        TextView titleTextView = new AppCompatTextView(ViewKt.wrapWithStyle(context,R.style.H4));
        ViewGroup.LayoutParams headerLayout = LayoutBuilder.ofLinear()
                .setHorizontalMargin(R.dimen.margin_2x)
                .getLayoutParams();
        TextViewExtensionsKt.textRes(titleTextView, textRes);
        // The color passed as backgroundColorRes is applied to the title text, not to the banner
        // background.
        TextViewExtensionsKt.colorRes(titleTextView, backgroundColorRes);

        banner.addView(titleTextView, headerLayout);

        TextView messageTextView = new AppCompatTextView(ViewKt.wrapWithStyle(context,R.style.P1));
        LinearLayout.LayoutParams messageLayout = DimensionResolver.INSTANCE.linearParams();
        MarginKt.setMarginLeft(messageLayout, R.dimen.margin_2x);
        // A message that is empty or only whitespace, such as "  ", counts as blank, so the
        // messageRes string is shown instead.
        if(!StringsKt.isBlank(message))
        {
            messageTextView.setText(message);
        }
        else{
            TextViewExtensionsKt.textRes(messageTextView,messageRes);
        }
        TextViewExtensionsKt.colorRes(messageTextView,R.color.black);

        banner.addView(messageTextView, messageLayout);

        container.addView(banner, containerLayout);
    }
}
