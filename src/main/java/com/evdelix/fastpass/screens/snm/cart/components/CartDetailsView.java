/*
 * Builds the cart's summary block: a delivery area row, a delivery time row, a diners counter, a
 * delivery note with a 300-character limit warning, and a title for the order section. setCart
 * fills these controls from a Realm cart. User actions go to CartDetailsListener as they happen,
 * while the note and counter value are written back into the cart in a Realm transaction when the
 * view leaves the window. One Calendar field is shared by setCart and setDeliveryDate, so the two
 * must run in that order on the same object.
 */
package com.evdelix.fastpass.screens.snm.cart.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.gallery.date.DateFormatter;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import app.ui.attr.ViewPadder;

import com.evdelix.fastpass.components.FPEditText;
import com.evdelix.fastpass.components.FPSectionTextView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.cells.ValueCell;
import com.evdelix.fastpass.components.quantity.QuantityView;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.MaxLengthWatcher;
import com.evdelix.fastpass.util.RealmUtils;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import nz.co.skycity.R;

public class CartDetailsView extends LinearLayout implements TextWatcher, QuantityView.OnCountUpdatedListener, MaxLengthWatcher.MaxLengthListener {
    private static final DateFormatter timeFormat = DateFormatter.getInstance("h:mmaa");
    private static final DateFormatter dayFormat = DateFormatter.getInstance("EEEE dd");

    /**
     * Scratch calendar: setCart loads the delivery moment into it, then setDeliveryDate overwrites
     * it with the current time.
     */
    private final Calendar calendar = GregorianCalendar.getInstance();
    private ValueCell areaRow, deliveryRow;
    private FPEditText notesField;
    private FPTextView noteError;
    private QuantityView dinersCounter;
    /**
     * May be null; every callback checks it before use.
     */
    private CartDetailsListener listener;
    /**
     * Last cart given to setCart, kept even when invalid so onDetachedFromWindow can decide
     * whether to save.
     */
    private FPCart cart;

    /**
     * Builds all rows once in a fixed vertical order; setCart only updates their values, and no
     * rows are added or removed later.
     */
    public CartDetailsView(Context context, CartDetailsListener listener) {
        super(context);
        this.listener = listener;

        final int margin = R.dimen.margin_x;
        int halfMargin = R.dimen.half_margin_x;

        setOrientation(LinearLayout.VERTICAL);

        TextView sumSectionHeader = new FPSectionTextView(context);
        sumSectionHeader.setText(R.string.cart_sum_title);

        LinearLayoutBuilder headerParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        headerParams.size(ViewGroup.LayoutParams.MATCH_PARENT, 32);
        addView(sumSectionHeader, headerParams.getLayoutParams());

        // Area Row
        areaRow = new ValueCell(R.string.cart_sum_area, R.string.cart_sum_area_edit, context);

        LinearLayoutBuilder areaParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        areaParams.size(ViewGroup.LayoutParams.MATCH_PARENT, 56);
        areaParams.setHorizontalMargin(margin);
        addView(areaRow, areaParams.getLayoutParams());

        // Taps are only forwarded; choosing an area is left to the listener.
        areaRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CartDetailsView.this.listener != null)
                    CartDetailsView.this.listener.onAreaClicked();
            }
        });

        ColorView separator = new ColorView(ColorPalette.greyLightColor, context);
        LinearLayoutBuilder separatorParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        separatorParams.setHeight(1);
        separatorParams.setHorizontalMargin(margin);
        addView(separator, separatorParams.getLayoutParams());

        // Delivery Row
        deliveryRow = new ValueCell(R.string.cart_sum_asap, R.string.cart_sum_delivery_edit, context);

        LinearLayoutBuilder deliveryParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        deliveryParams.size(ViewGroup.LayoutParams.MATCH_PARENT, 56);
        deliveryParams.setHorizontalMargin(margin);
        addView(deliveryRow, deliveryParams.getLayoutParams());

        deliveryRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CartDetailsView.this.listener != null)
                    CartDetailsView.this.listener.onDeliveryClicked();
            }
        });

        separator = new ColorView(ColorPalette.greyLightColor, context);
        separatorParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        separatorParams.setHeight(1);
        separatorParams.setHorizontalMargin(margin);
        addView(separator, separatorParams.getLayoutParams());

        // Diners Row
        RelativeLayout relativeContainer = new RelativeLayout(context);
        // A RelativeLayout lets the label take the space left of the fixed-width counter and
        // ellipsize when it does not fit.
        LinearLayoutBuilder containerParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        containerParams.size(LayoutParams.MATCH_PARENT, 56);
        addView(relativeContainer, containerParams.getLayoutParams());

        dinersCounter = new QuantityView(context);
        // Counter changes are passed on at once through onCountUpdated.
        dinersCounter.setOnCountUpdatedListener(this);

        RelativeLayoutBuilder counterParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        counterParams.size(130, LayoutParams.MATCH_PARENT);
        counterParams.setRightMargin(3);
        counterParams.alignParentRight();
        relativeContainer.addView(dinersCounter, counterParams.getLayoutParams());

        FPTextView textView = new FPTextView(context);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(R.string.cart_sum_diners_count);

        RelativeLayoutBuilder labelParams = (RelativeLayoutBuilder) LayoutBuilder.newRelative();
        labelParams.matchParent();
        labelParams.setLeftMargin(margin);
        // The label is bounded by the counter, so it is set up after the counter has been created
        // and added.
        labelParams.leftOf(dinersCounter);
        relativeContainer.addView(textView, labelParams.getLayoutParams());

        separator = new ColorView(ColorPalette.greyLightColor, context);

        separatorParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        separatorParams.setHeight(1);
        separatorParams.setHorizontalMargin(margin);
        addView(separator, separatorParams.getLayoutParams());

        // Delivery notes
        notesField = new FPEditText(context);
        notesField.setBackgroundColor(ColorPalette.backgroundColor);
        notesField.setGravity(Gravity.LEFT);
        notesField.setTextSize(15);
        notesField.setHintTextColor(ColorPalette.greyColor);
        notesField.setTextColor(ColorPalette.charcoalColor);
        notesField.setHint(R.string.cart_sum_delivery_note);
        // Every edit is reported through onTextChanged, including the setText call in setCart, so
        // the listener also receives the stored note.
        notesField.addTextChangedListener(this);
        ViewPadder.applyPadAxes(margin, 20,  notesField);
        ViewPadder.applyPadBottom(0, notesField);
        // Crossing the 300-character limit calls onLimitChanged, which toggles noteError.
        MaxLengthWatcher.attachWithoutScroll(notesField, 300, this);

        LinearLayoutBuilder notesParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        notesParams.widthMatchHeightWrap();
        addView(notesField, notesParams.getLayoutParams());

        noteError = new FPTextView(context);
        noteError.setTextColor(ColorPalette.softRedColor);
        noteError.setTextSize(11);
        noteError.setText(R.string.cart_sum_delivery_note_error);
        // Hidden until the note goes over the limit; GONE so it takes no space.
        noteError.setVisibility(GONE);

        LinearLayoutBuilder errorParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        errorParams.setHeight(15);
        errorParams.setHorizontalMargin(margin);
        errorParams.setTopMargin(halfMargin);
        addView(noteError, errorParams.getLayoutParams());

        // Second header titles the line items that the adapter places after this view.
        sumSectionHeader = new FPSectionTextView(context);
        sumSectionHeader.setText(R.string.cart_sum_order);

        headerParams = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
        headerParams.size(LayoutParams.MATCH_PARENT, 32);
        headerParams.setTopMargin(20);
        addView(sumSectionHeader, headerParams.getLayoutParams());
    }

    // region Setters
    public void setCart(FPCart cart) {
        // Stored before the validity check so a later detach still sees the latest cart.
        this.cart = cart;

        if(!RealmUtils.isValid(cart))
            return;

        Realm realm = Realm.getDefaultInstance();
        // Area
        if(cart.getRoom() == null) {
            // With no room the area value is cleared; otherwise it reads as the selected
            // location's title plus the room name.
            areaRow.setValue(null);
        }
        else {
            areaRow.setValue(getContext().getResources().getString(
                    R.string.cart_sum_area_format,
                    FPLocation.querySelectedLocation(realm).getTitle(),
                    cart.getRoom().getName()
            ));
        }

        // Delivery time
        if(cart.getDeliveryTime() != null && cart.getDeliveryTime().getTime() >= System.currentTimeMillis()) {
            // A delivery time still in the future is shown as stored.
            calendar.setTime(cart.getDeliveryTime());
        }
        else {
            // A past or missing time falls back to now plus the cart's delay; for example, a
            // 20-minute delay at 12:10 shows 12:30. The delay is computed before the calendar is
            // reset, because computeDelayMinutes is given this same calendar.
            int orderDelayMinutes = cart.computeDelayMinutes(calendar);
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, orderDelayMinutes);
        }
        // After this call the calendar holds the current time, not the delivery time.
        setDeliveryDate(calendar);

        // Count diners
        dinersCounter.setCount(cart.getItemCount(), true);

        // Diner notes
        notesField.setText(cart.getNote());
    }

    /**
     * Labels the date as today, tomorrow or a weekday with day number, then fills the delivery row
     * with that label and an h:mmaa time. The Date is captured first because the calendar is then
     * reused to read today's day of year.
     */
    private void setDeliveryDate(Calendar calendar) {
        Date date = calendar.getTime();

        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Days from today, wrapping past the end of the year
        calendar.setTime(new Date());
        int compare = calendar.get(Calendar.DAY_OF_YEAR);
        // A day earlier in the year than today counts as next year: day 2 seen on day 364 gives 2
        // + 365 - 364 = 3, which falls through to the weekday format.
        if(day < compare) {
            day += 365;
        }
        day -= compare;
        String dateString;
        if(day == 0)
            dateString = getContext().getString(R.string.cart_sum_delivery_today);
        else if(day == 1)
            dateString = getContext().getString(R.string.cart_sum_delivery_tomorrow);
        else
            dateString = dayFormat.format(date);

        deliveryRow.setFormattedValue(R.string.cart_sum_delivery_format, dateString, timeFormat.format(date));
    }
    // endregion

    // region Listeners
    @Override
    public void onLimitChanged(boolean isOverLimit) {
        // Shows or hides the warning each time the note crosses the length limit.
        noteError.setVisibility(isOverLimit ? VISIBLE : GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Sends the full current text, read from the field, on every keystroke.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(listener != null)
            listener.onNoteChanged(notesField.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onCountUpdated(int count) {
        if(listener != null)
            listener.onDinersCountChanged(count);
    }
    // endregion

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Saves the note and the diners count into the cart inside a transaction, since managed
        // Realm objects can only be changed within one; the write is skipped when RealmUtils
        // reports the cart invalid.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if(RealmUtils.isValid(cart)) {
                    cart.applyNote(notesField.getText().toString());
                    cart.setPrepTime(dinersCounter.getCount());
                }
            }
        });
    }

    /**
     * Callbacks for the screen: taps on the area and delivery rows, plus live changes to the
     * diners count and the note.
     */
    public interface CartDetailsListener {
        void onDinersCountChanged(int diners);
        void onDeliveryClicked();
        void onAreaClicked();
        void onNoteChanged(String note);
    }
}
