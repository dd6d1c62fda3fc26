/*
 * Card view that summarises one item: an icon colored by Feature, a title and subtitle on the
 * left, and a status and time column on the right. The constructor builds the whole view tree
 * once. Each public setter starts with bindType, which resets the icon, currentType and text
 * visibilities, and then fills in texts and stores the bound object in currentPayload. A click
 * hands currentType and currentPayload to the OnCardActionListener. The static formatRelativeTime
 * turns a future Date into text, from "soon" up to an absolute day and time. The calendar field is
 * shared state that setFullSnMOrderList mutates with setTime on every call.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.PriceFormatter;
import com.evdelix.fastpass.util.RealmUtils;

import app.gallery.color.ColorUtils;
import app.gallery.date.DateFormatter;
import app.gallery.drawable.RoundRectDrawable;
import ui.layout.LayoutBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nz.co.skycity.R;

public class OrderCardView extends RelativeLayout {

    private static final DateFormatter DAY_DATE_FORMAT = DateFormatter.getInstance("EEE, d");
    private static final DateFormatter TIME_FORMAT = DateFormatter.getInstance("h:mmaa");

    /**
     * Obtained once from the application and reused by setFullSnMOrderList, which changes its time
     * with each call.
     */
    private final Calendar calendar;


    private FPIconView iconView;
    private FPTextView statusText;
    private FPTextView subtitleText;
    private FPTextView titleText;
    private FPTextView timeText;
    private final OnCardActionListener listener;

    /**
     * The payload type depends on the last setter: a List of FPOrder, a single FPOrder, or an
     * FPVisit. When a setter returns early, the previous payload remains.
     */
    private Feature currentType;
    private Object currentPayload;

    public interface OnCardActionListener {
        void onAction(Feature type, Object payload);
    }

    public OrderCardView(Context context, OnCardActionListener listener) {
        super(context);
        DateFormatter.getInstance("h:mmaa");
        this.listener = listener;
        calendar = FPApplication.getCalendarFrom(context);

        // The 88-high shadow sits behind the 72-high content container, which is offset 8 from the
        // top, so 8 is left on each side.
        final View shadowView = new View(context);
        new RoundRectDrawable(Color.WHITE).applyShadow(shadowView, 5, 3, .25f);

        LayoutBuilder builder = LayoutBuilder.newRelative()
                .setHeight(88);

        addView(shadowView, builder.getLayoutParams());

        final RelativeLayout mainContainer = new RelativeLayout(context);
        addView(mainContainer, LayoutBuilder.newRelative()
                .setHeight(72)
                .setTopMargin(8)
                .setHorizontalMargin(R.dimen.half_margin_x)
                .getLayoutParams());

        iconView = new FPIconView(context);
        iconView.setTextColor(Color.WHITE);
        iconView.setTextSize(24.0F);


        // The icon is 48 wide and takes the full height of the container.
        mainContainer.addView(iconView, LayoutBuilder.newRelative()
                .size(48, RelativeLayout.LayoutParams.MATCH_PARENT)
                .getLayoutParams());

        final LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.RIGHT);
        mainContainer.addView(titleContainer, LayoutBuilder.newRelative()
                .wrapContent()
                .centerVertical()
                .alignParentRight()
                .setRightMargin(R.dimen.margin_x)
                .getLayoutParams());

        statusText = new FPTextView(context);
        statusText.setTypeface(FontRegistry.boldFont);
        statusText.setTextSize(11.0F);
        statusText.setTextColor(ColorPalette.greyColor);

        titleContainer.addView(statusText, LayoutBuilder.ofLinear()
                .wrapContent()
                .getLayoutParams());

        timeText = new FPTextView(context);
        timeText.setTextSize(15.0F);
        titleContainer.addView(timeText, LayoutBuilder.ofLinear()
                .wrapContent()
                .getLayoutParams());


        final LinearLayout subtitleContainer = new LinearLayout(context);
        subtitleContainer.setOrientation(LinearLayout.VERTICAL);

        // The subtitle column fills the width left between the icon and the right-hand status and
        // time column.
        mainContainer.addView(subtitleContainer,
                LayoutBuilder.newRelative()
                        .widthMatchHeightWrap()
                        .centerVertical()
                        .setLeftMargin(R.dimen.margin_x)
                        .setRightMargin(R.dimen.half_margin_x)
                        .leftOf(titleContainer)
                        .rightOf(iconView)
                        .getLayoutParams());

        titleText = new FPTextView(context);
        titleText.setTypeface(FontRegistry.boldFont);
        titleText.setTextSize(15.0F);
        subtitleContainer.addView(titleText, LayoutBuilder.ofLinear()
                .wrapContent()
                .getLayoutParams());

        subtitleText = new FPTextView(context);
        subtitleText.setTextSize(13.0F);
        subtitleText.setTextColor(ColorPalette.greyColor);
        subtitleContainer.addView(subtitleText, LayoutBuilder.ofLinear()
                .wrapContent()
                .getLayoutParams());

        // Every click on the card is forwarded to the listener through notifyListener.
        setOnClickListener((v) -> onViewClick(v));
    }



    /**
     * Past targets are clamped to 0 ms and so read as "soon". Under 5 minutes gives soon. From 5
     * to 50 minutes the value is rounded up to the next ten, so 23 becomes (23+9)/10*10 = 30.
     * Above that, the whole hours are used while they are 3 or fewer. Later targets show only the
     * time when the day-of-year matches today, and otherwise the day and time.
     */
    public static String formatRelativeTime(Date target, Context context) {
        final long current = System.currentTimeMillis();
        final long dif = Math.max(0, target.getTime() - current);
        final int difMins = (int) TimeUnit.MILLISECONDS.toMinutes(dif);
        if (difMins < 5) {
            return context.getResources().getString(R.string.notification_within_soon);
        } else if (difMins <= 50) {
            //up to 50 minutes show rounded up to the next 10
            int roundedMins = ((difMins + 9) / 10) * 10;
            return context.getResources().getString(R.string.notification_within_min, roundedMins);
        }
        // From 51 to 59 minutes, toHours gives 0, so the max makes this read "1 hr". For example,
        // 3h59m gives 3 and 4h00m falls through to the absolute format.
        final int hours = Math.max(1, (int) TimeUnit.MILLISECONDS.toHours(dif));

        if (hours <= 3) {
            return context.getResources().getString(R.string.notification_within_hr, hours);
        }
        //otherwise show absolute time
        final Calendar calendar = FPApplication.getCalendarFrom(context);
        calendar.setTime(new Date());
        final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(target);
        final int targetDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (currentDay == targetDay) {
            return TIME_FORMAT.format(target).toLowerCase();
        }
        final String dateText = DAY_DATE_FORMAT.format(target);
        final String timeText = TIME_FORMAT.format(target).toLowerCase();
        return context.getResources().getString(R.string.notification_at, dateText, timeText);
    }

    private void onViewClick(View v) {
        notifyListener();
    }

    private void notifyListener() {
        // With no listener, clicks are ignored.
        if (listener == null) {
            return;
        }
        listener.onAction(currentType, currentPayload);
    }

    /**
     * Shared by setTabOrder and setVisit: the location goes in the title, the notes in the tab
     * subtitle, a formatted amount in the time slot, and the "total" label in the status slot.
     */
    private void bindOrder(FPOrder order) {
        titleText.setText(order.getLocationName());
        subtitleText.setText(getContext().getResources().getString(R.string.notification_tab_number, order.getNotesText()));
        timeText.setText(PriceFormatter.formatCents(order.getPartySize()));
        statusText.setText(R.string.notification_total);
    }

    /**
     * The visibilities are reset here because an earlier binding on this same view may have set
     * them to GONE. When active, the icon is white on a solid type color. Otherwise the icon is in
     * the type color on a 30% alpha background.
     */
    private void bindType(Feature type, boolean isActive) {
        currentType = type;
        timeText.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        subtitleText.setVisibility(VISIBLE);
        iconView.setText(type.iconRes);
        iconView.setTextColor(isActive ? Color.WHITE : type.color);
        iconView.setBackgroundColor(isActive ? type.color :
                ColorUtils.withAlpha(type.color,.3f));
    }

    public void setFullSnMOrderList(List<FPOrder> orders) {
        bindType(Feature.Order, false);
        // With zero or one order, only bindType runs, and the title, the time and the previous
        // payload are left unchanged.
        if (orders.size() > 1) {
            FPOrder firstSnM = orders.get(1);
            currentPayload = orders;
            // The count excludes one order, so a list of 3 shows 2.
            titleText.setText(getContext().getResources().getString(R.string.notification_future,orders.size() - 1));
            subtitleText.setVisibility(GONE);
            final Date pickupDate = firstSnM.getPickupDate();
            // A pickup time already in the past shows "soon" and hides the time.
            if(pickupDate.getTime() < System.currentTimeMillis()){
                statusText.setText(R.string.notification_within_soon);
                timeText.setVisibility(GONE);
            }
            else {
                timeText.setVisibility(VISIBLE);
                calendar.setTime(new Date());
                final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                calendar.setTime(pickupDate);
                int targetDay = calendar.get(Calendar.DAY_OF_YEAR);
                // This handles year wrap. For example, if today is day 365 and the pickup is on
                // day 1, the target becomes 366, which equals currentDay + 1 and so shows
                // "tomorrow".
                if (targetDay < currentDay) {
                    // the pickup day falls in the next year
                    targetDay += 365;
                }
                if (currentDay == targetDay) {
                    statusText.setText(R.string.notification_today);
                }
                else if (currentDay + 1 == targetDay){
                    statusText.setText(R.string.notification_tomorrow);
                }
                else{
                    statusText.setText(DAY_DATE_FORMAT.format(pickupDate).toUpperCase());
                }
                timeText.setText(TIME_FORMAT.format(pickupDate).toLowerCase());

            }
        }
    }

    public void setSnMOrder(FPOrder order) {
        bindType(Feature.Order, true);

        // An invalid order leaves the card after bindType only, with the previous texts and
        // payload.
        if (!RealmUtils.isValid(order)) return;

        currentPayload = order;

        titleText.setText(R.string.notification_next_order);
        subtitleText.setVisibility(GONE);
        // A closed order hides the status and shows the "on the way" text instead of an arrival
        // time.
        if (order.isOrderClosed()) {
            statusText.setVisibility(View.GONE);
            timeText.setText(R.string.notification_on_the_way);

        } else {
            statusText.setText(R.string.notification_arrives);
            final Date pickupDate = order.getPickupDate();
            timeText.setText(formatRelativeTime(pickupDate, getContext()));
        }
    }

    /**
     * Unlike the other setters, this one binds the order without a validity check.
     */
    public void setTabOrder(FPOrder order) {
        bindType(Feature.Eat, true);
        currentPayload = order;
        bindOrder(order);
    }

    public void setVisit(FPVisit visit) {
        bindType(Feature.Eat, true);
        if (!RealmUtils.isValid(visit)) return;
        currentPayload = visit;
        // A visit that has a valid order is shown like a tab order. Otherwise, a welcome for the
        // location is shown, with the time and status hidden.
        if (RealmUtils.isValid(visit.getOrder())) {
            bindOrder(visit.getOrder());
        }
        else{
            titleText.setText(getContext().getString(R.string.notification_tab_welcome,visit.getLocation().getTitle()));
            timeText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            subtitleText.setText(R.string.notification_tab_info);
        }
    }

    
}
