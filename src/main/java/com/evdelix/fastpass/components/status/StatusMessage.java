/*
 * Describes a colored drop-down banner with an optional title and a message, configured through
 * chained setters and handed to the DropdownCenter singleton for display. Each text may come from
 * a string resource or a plain string, and a nonzero resource id wins over the string. The
 * identity that getLayoutRes derives from that text also decides whether a touch dismisses the
 * banner. By default the background is soft red and the duration is 3000 ms.
 */
package com.evdelix.fastpass.components.status;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;

import app.dropdown.DropdownCenter;
import app.dropdown.DropdownContent;

import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;

import nz.co.skycity.R;

public class StatusMessage extends DropdownContent {

    /**
     * 0 means no title resource is set, in which case the title string is used.
     */
    private int titleResId = 0;
    private String title = null;

    private int messageResId = 0;
    private String message = null;

    private int backgroundColor = ColorPalette.softRedColor;

    /**
     * Returned by getDuration; it stays 3000 until setDuration changes it.
     */
    private long durationMillis = 3000;

    @Override
    public long getDuration() {
        return durationMillis;
    }

    @Override
    public boolean shouldDismissOnTouch() {
        // Touch dismissal is allowed whenever any title or message text is set, since getLayoutRes
        // returns 0 only when none is.
        return this.getLayoutRes() != 0;
    }

    // Identifies the content by its message, falling back to its title; 0 when neither is set.
    @Override
    public int getLayoutRes() {
        // The message beats the title, and within each a resource id beats a string; a string
        // gives its hashCode, so two banners with equal text share an identity.
        if (messageResId != 0) return messageResId;
        if (message != null && message.length() != 0) return message.hashCode();
        if (titleResId != 0) return titleResId;
        if (title != null && title.length() != 0) return title.hashCode();
        return 0;
    }

    @Override
    public int getGravity() {
        // 0 is Gravity.NO_GRAVITY, so no gravity flags are requested.
        return 0;
    }

    @Override
    protected View createView(Context context, ViewGroup parentContainer) {
        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setBackgroundColor(backgroundColor);
        // Applies margin_x padding on both axes around the stacked texts.
        ViewPadder.applyPadAxes(R.dimen.margin_x, R.dimen.margin_x, containerLayout);

        FPTextView titleTextView = new FPTextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTypeface(FontRegistry.boldFont);
        ViewPadder.applyPadBottom(2, titleTextView);
        LayoutBuilder titleLayoutBuilder = LayoutBuilder.ofLinear();
        titleLayoutBuilder.widthMatchHeightWrap();
        containerLayout.addView(titleTextView, ((LinearLayoutBuilder) titleLayoutBuilder).getLayoutParams());
        // A nonzero titleResId takes precedence over the title string.
        if (titleResId == 0) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText(titleResId);
        }
        // Hidden when neither source gave text, so a message-only banner has no padded empty line
        // above the message.
        if (titleTextView.getText().length() == 0) {
            titleTextView.setVisibility(View.GONE);
        }

        TextView messageTextView = new FPTextView(context);
        messageTextView.setTextColor(Color.WHITE);
        LayoutBuilder messageLayoutBuilder = LayoutBuilder.ofLinear();
        messageLayoutBuilder.widthMatchHeightWrap();
        containerLayout.addView(messageTextView, ((LinearLayoutBuilder) messageLayoutBuilder).getLayoutParams());
        // Unlike the title, the message view stays visible even when it is empty.
        if (messageResId == 0) {
            messageTextView.setText(message);
        } else {
            messageTextView.setText(messageResId);
        }

        return containerLayout;
    }

    /**
     * Overwrites only the background and the title resource, leaving the message and duration as
     * they were; the title resource then beats any title string set earlier.
     */
    public StatusMessage useErrorDefaults() {
        this.setBackgroundColor(ColorPalette.softRedColor);
        this.setTitleResId(R.string.generic_error);
        return this;
    }

    /**
     * Sets the green background and the success title resource; as with useErrorDefaults, a later
     * setter call can still override either.
     */
    public StatusMessage useSuccessDefaults() {
        this.setBackgroundColor(ColorPalette.greenColor);
        this.setTitleResId(R.string.success);
        return this;
    }


    /**
     * Each setter stores its value and returns this so calls can chain, as in
     * useErrorDefaults().setMessage(text).show(activity); createView and getLayoutRes read these
     * values later.
     */
    public StatusMessage setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public StatusMessage setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    public StatusMessage setMessageResId(int messageResId) {
        this.messageResId = messageResId;
        return this;
    }

    public StatusMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public StatusMessage setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public StatusMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Hands this banner to the DropdownCenter singleton for the given activity, so finish
     * configuring it before calling.
     */
    public void show(Activity activity) {
        DropdownCenter.getInstance().show(activity, this);
    }


    public void dismiss() {
        // Does not remove any view itself; it passes this banner to DropdownCenter.addPending.
        DropdownCenter.getInstance().addPending(this);
    }
}
