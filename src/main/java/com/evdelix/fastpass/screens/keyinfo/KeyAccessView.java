/*
 * A list cell that shows one key access row: an optional title, then a row with a detail label on
 * the left and a colored status or action label on the right, then a thin divider. The views are
 * nested so that rootLayout holds topLayout, which holds the title and mainLayout, and the divider
 * sits below topLayout. The cell is built once with a listener, and one of the three show methods
 * then fills it for a mode. Each show method either sets or clears sharedKey, and that field
 * decides whether a click on the action label reaches the listener.
 */
package com.evdelix.fastpass.screens.keyinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Date;

import nz.co.skycity.R;

import d.g.c.view.ViewKt;
import lib.common.widgets.view.cells.BaseCell;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;
import d.g.c.view.layout.MarginKt;
import d.g.c.view.layout.RelativeLayoutKt;
import app.ui.text.TextViewExtensionsKt;

public final class KeyAccessView extends BaseCell {

    private AppCompatTextView titleText;
    private AppCompatTextView detailText;
    private AppCompatTextView actionText;
    private View divider;

    /**
     * Only showSharedAccess sets this, and the other two show methods clear it, so a reused cell
     * that changes mode stops forwarding clicks.
     */
    private SharedAccessData sharedKey;

    public KeyAccessView(final Context context, final SharedKeyListener eventListener) {
        super(context);
        titleText = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.H3));
        detailText = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.P1));
        actionText = new AppCompatTextView(ViewKt.wrapWithStyle(context, R.style.P1));
        divider = new View(context);
        final ViewGroup rootLayout = rootLayout();
        final DimensionResolver factory = DimensionResolver.INSTANCE;

        ViewGroup topLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams topParams = factory.relativeParams();
        LayoutParamsKt.fillWrapped(topParams);
        MarginKt.setMarginTop(topParams, R.dimen.margin_2x);

        RelativeLayout.LayoutParams titleParams = factory.relativeParams();
        LayoutParamsKt.fillWrapped(titleParams);
        MarginKt.setMarginTop(titleParams, R.dimen.margin_2x);
        MarginKt.setMarginBottom(titleParams, R.dimen.margin_3x);
        TextViewExtensionsKt.colorRes(titleText, R.color.black);
        // The title starts hidden. showRoomAccess and showSharedAccess set its visibility, but
        // showAccessStatus leaves it as it was.
        titleText.setVisibility(View.GONE);
        topLayout.addView(titleText, titleParams);

        ViewGroup mainLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainParams = factory.relativeParams();
        LayoutParamsKt.fillWrapped(mainParams);
        RelativeLayoutKt.belowView(mainParams, titleText);

        RelativeLayout.LayoutParams detailParams = factory.relativeParams();
        LayoutParamsKt.wrapContent(detailParams);
        RelativeLayoutKt.centerVertical(detailParams);
        TextViewExtensionsKt.colorRes(detailText, R.color.black);
        mainLayout.addView(detailText, detailParams);

        RelativeLayout.LayoutParams actionParams = factory.relativeParams();
        LayoutParamsKt.wrapContent(actionParams);
        RelativeLayoutKt.alignParentRight(actionParams);
        RelativeLayoutKt.centerVertical(actionParams);
        // The listener reads sharedKey when the click happens, not when it is built, so it follows
        // the last show call; while the field is null the click does nothing.
        actionText.setOnClickListener(v -> {
            if (sharedKey != null) {
                eventListener.onSharedKeyClicked(sharedKey);
            }
        });
        mainLayout.addView(actionText, actionParams);

        topLayout.addView(mainLayout, mainParams);
        rootLayout.addView(topLayout, topParams);

        RelativeLayout.LayoutParams dividerParams = factory.relativeParams();
        RelativeLayoutKt.belowView(dividerParams, topLayout);
        // The divider is a full-width line one unit tall, placed below topLayout rather than
        // inside it.
        LayoutParamsKt.size(dividerParams, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        MarginKt.setMarginTop(dividerParams, R.dimen.margin_2x);
        divider.setBackgroundResource(R.color.sc_dialog_tab_gray);
        rootLayout.addView(divider, dividerParams);
    }

    /**
     * Shows a general access row with the name as detail text: green "accessible" text when
     * active, red "on arrival" text otherwise. It clears sharedKey so taps are ignored.
     */
    public final void showAccessStatus(final GeneralAccessData data) {
        sharedKey = null;

        detailText.setText(data.getName());
        if (data.isActive()) {
            TextViewExtensionsKt.textRes(actionText, R.string.stays_key_access_accessible);
            TextViewExtensionsKt.colorRes(actionText, R.color.sc_notification_green);
        } else {
            TextViewExtensionsKt.textRes(actionText, R.string.stays_key_access_on_arrival);
            TextViewExtensionsKt.colorRes(actionText, R.color.sc_alt_red);
        }
        // The font is set explicitly because showRoomAccess can leave this reused label bold.
        TextViewExtensionsKt.setFont(actionText, R.font.montserrat_regular);
    }

    /**
     * The status text is chosen by precedence: expired, then not checked in, then a known room
     * whose booking has not started, then the room number itself, and otherwise "underway". For
     * example, with checkedIn true and room "512", a bookingStart of tomorrow gives the on-arrival
     * text and a past bookingStart gives "512".
     */
    public final void showRoomAccess(final String roomNumber, final boolean checkedIn, final boolean expired, final Date bookingStart) {
        sharedKey = null;

        ViewKt.setVisible(titleText, true);
        TextViewExtensionsKt.textRes(titleText, R.string.stays_your_access);
        TextViewExtensionsKt.textRes(detailText, R.string.stays_your_rooms);

        String text;
        if (expired) {
            text = getContext().getString(R.string.stays_key_access_expired);
        } else if (!checkedIn) {
            text = getContext().getString(R.string.stays_key_access_after_check_in);
        } else if (!kotlin.text.StringsKt.isBlank(roomNumber) && bookingStart.getTime() > System.currentTimeMillis()) {
            text = getContext().getString(R.string.stays_key_access_on_arrival);
        } else if (!kotlin.text.StringsKt.isBlank(roomNumber)) {
            text = roomNumber;
        } else {
            text = getContext().getString(R.string.stays_key_access_underway);
        }
        actionText.setText(text);
        // The label is bold only when the guest is not checked in.
        TextViewExtensionsKt.setFont(actionText, !checkedIn ? R.font.montserrat_bold : R.font.montserrat_regular);
        // The color depends only on checkedIn and the room, not on expired or the start time. With
        // expired true, checkedIn true and room "512", the expired text shows in green.
        TextViewExtensionsKt.colorRes(actionText,
                checkedIn && !kotlin.text.StringsKt.isBlank(roomNumber) ? R.color.sc_notification_green : R.color.sc_alt_red);
    }

    /**
     * In shared mode the key is stored so a click on the action label reports it, and visible lets
     * the caller decide for each row whether the "sharing with" heading appears.
     */
    public final void showSharedAccess(final SharedAccessData sharedKey, final boolean visible) {
        this.sharedKey = sharedKey;
        ViewKt.setVisible(titleText, visible);
        TextViewExtensionsKt.textRes(titleText, R.string.stays_sharing_with);
        TextViewExtensionsKt.setFont(actionText, R.font.montserrat_regular);
        detailText.setText(sharedKey.getName());
        TextViewExtensionsKt.textRes(actionText, R.string.stays_stop_sharing);
        TextViewExtensionsKt.colorRes(actionText, R.color.sc_copper);
    }
}
