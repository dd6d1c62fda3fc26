/*
 * Persists a shopping cart in Realm: its line items, chosen location, room, payment method, note
 * and a delivery window measured in minutes. The static queries find the cart for the currently
 * selected location, or a cart with no location when none is selected. findOrCreateCart creates a
 * cart by id, which Realm only allows inside a write transaction. validateDeliveryWindow resets
 * the window and then narrows it with each item's allowed minutes through applyDeliveryRange.
 * computeDelayMinutes turns the window and buffer into a wait, and attachItems copies fields from
 * an ItemFields store and recounts the items.
 */
package com.evdelix.fastpass.model.cart;

import android.content.Context;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.wayfinding.FPZone;
import com.evdelix.fastpass.util.TimeRangeUtils;

import app.location.items.ItemCollection;
import app.location.items.ItemFields;
import app.location.items.entry.ItemEntry;
import app.log.Logger;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.c1;
import io.realm.internal.RealmObjectProxy;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FPCart extends RealmObject implements ItemCollection, c1 {

    private int cartId;
    private RealmList<FPCartItem> cartItems;
    private FPLocation location;
    private FPZone room;
    private FPPaymentMethod paymentMethod;
    private String note;
    private int prepMinute;
    /**
     * Stored as given by setDeliveryTime; the delivery window below is kept separately as minute
     * numbers.
     */
    private Date deliveryTime;
    private Date scheduledTime;
    /**
     * Window bounds in minutes; windowEnd can exceed 1440 (up to 2880) so a window may run into
     * the next day.
     */
    private int windowStart;
    private int windowEnd;
    /**
     * Lower bound on the wait returned by computeDelayMinutes, and the lead added to an item's
     * earliest minute in applyDeliveryRange.
     */
    private int bufferMinutes;
    private int offsetMinutes;
    /**
     * Sum of the line quantities, recomputed by refreshCartTotals rather than set by callers.
     */
    private int itemCount;

    public static RealmQuery<FPCart> cartQuery(final Realm realm)
    {
        return buildCartQuery(realm, false);
    }


    @Override
    public int getKind() {
        // Reports the cart id as the collection kind.
        return getCartId();
    }

    public int getCartId() {
        return B0();
    }


    /**
     * Lowercases the text and matches each word as a whole word with an optional plural, separated
     * only by whitespace or the string ends; "Two cups please" matches through "cups", while
     * "teapot" or "drink," do not, since the word must be followed by whitespace or the end.
     */
    public static boolean containsBeverageWord(String s)
    {
        if (s == null) {
            return false;
        }

        String check = s.toLowerCase();
        if (check.matches(".*(\\s|^)drink(s)*(\\s|$).*")) {
            return true;
        }

        if (check.matches(".*(\\s|^)glass(es)*(\\s|$).*")) {
            return true;
        }

        if (check.matches(".*(\\s|^)cup(s)*(\\s|$).*")) {
            return true;
        }

        if (check.matches(".*(\\s|^)juice(s)*(\\s|$).*")) {
            return true;
        }

        if (check.matches(".*(\\s|^)tea(s)*(\\s|$).*")) {
            return true;
        }

        if (check.matches(".*(\\s|^)bottle(s)*(\\s|$).*")) {
            return true;
        }

        if (check.matches(".*(\\s|^)beverage(s)*(\\s|$).*")) {
            return true;
        }

        return false;
    }

    /**
     * Starts the window at minute 1; an empty cart gets one day (1440) and a cart with items gets
     * two days (2880) so that item ranges past midnight can fit. Returns false on the first item
     * with no overlap, leaving the window partly narrowed; an empty cart always passes.
     */
    public boolean validateDeliveryWindow(final Context c, final Realm realm)
    {
        // Calculate the size of the delivery window
        c3(1);
        if (v4().size() == 0) {
            P2(1440);
        } else {
            P2( 2880);
        }

        for (final FPCartItem cartItem : (RealmList<FPCartItem>) v4()) {
            if (!applyDeliveryRange(c, cartItem.getMenuItem(), realm)) {
                Logger.logBanner("Delivery Minute Failed", cartItem.getMenuItem(), cartItem.getMenuItem().getCategoryRef());
                return false;
            }
        }
        return true;
    }

    public FPCart()
    {
        // When Realm instantiates its managed proxy subclass, this hooks the proxy into its object
        // context.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    private void refreshCartTotals()
    {
        // An empty cart goes back to the one-day default window and a zero count.
        if (v4().size() == 0) {
            c3(1);
            P2(1440);
            k0(0);
            return;
        }

        // Reset the item tracking
        int itemCount = 0;

        // Check the menu items
        for (final FPCartItem cartItem : (RealmList<FPCartItem>) v4()) {
            // Quantities are summed, so lines with counts 2 and 3 give an item count of 5.
            itemCount += cartItem.getCount();
        }
        k0(itemCount);
    }


    /**
     * Looks up by cartId and, if none exists, creates the object and stores the id; creating needs
     * an open write transaction.
     */
    public static FPCart findOrCreateCart(final Realm realm, final int cartId)
    {
        final RealmQuery<FPCart> query = realm.where(FPCart.class);
        query.equalTo("cartId", cartId);
        FPCart cart = query.findFirst();
        if (cart == null) {
            cart = realm.createObject(FPCart.class);
            cart.s4(cartId);
        }
        return cart;
    }

    @Override
    public void t7(RealmList items)
    {
        // Replaces the list reference itself; v4 and getItems return this same list.
        this.cartItems = items;
    }

    @Override
    public RealmList v4()
    {
        return this.cartItems;
    }

    public RealmList<FPCartItem> getItems()
    {
        return v4();
    }

    @Override
    public String getItemTitle()
    {
        // The note doubles as the item title.
        return n7();
    }

    @Override
    public void d(FPLocation location)
    {
        this.location = location;
    }

    @Override
    public FPLocation c()
    {
        return location;
    }

    public FPLocation getLocation()
    {
        return c();
    }

    /**
     * When includeItems is false, carts with an empty item list are filtered out; when true, empty
     * carts match too. With no selected location only carts whose location is null match,
     * otherwise the location id must equal the selected one.
     */
    public static RealmQuery<FPCart> buildCartQuery(final Realm realm, boolean includeItems)
    {
        FPLocation location = FPLocation.querySelectedLocation(realm);
        final RealmQuery<FPCart> query = realm.where(FPCart.class);

        if(!includeItems) {
            query.isNotEmpty("cartItems");
        }

        if (location == null) {
            query.isNull("location");
            return query;
        }
        query.equalTo("location.locationId", location.getId());
        return query;
    }


    public static FPCart findCartFirst(final Realm realm, boolean includeItems)
    {
        return buildCartQuery(realm, includeItems).findFirst();
    }

    public static FPCart findCart(final Realm realm)
    {
        return findCartFirst(realm, false);
    }

    /**
     * If the end is below the start the window wraps past midnight, so a day is added: start 1320
     * and end 120 become 1320 to 1560. The item is rejected when its earliest minute is at or past
     * the end, or the window starts at or after its latest minute. Only with a non-null realm is
     * the window narrowed: with window 1 to 2880, item range 600 to 900 and buffer 15, the start
     * becomes 615 and the end 900.
     */
    public boolean applyDeliveryRange(final Context c, FPMenuItem menuItem, final Realm realm)
    {
        final Calendar calendar = FPApplication.getCalendarFrom(c);
        int mins = menuItem.getMinMinutes(calendar);
        int maxMins = menuItem.getMaxMinutes(calendar);
        int menuRange = X6();
        if (menuRange < S2()) {
            menuRange += 1440;
        }

        // Check if there is any overlap at all
        Logger.debug("Requested delivery Range", mins, "-", maxMins);
        if (mins >= menuRange) {
            return false;
        }
        if (S2() >= maxMins) {
            return false;
        }

        if (realm != null) {
            c3(Math.max(S2(), mins + M3()));
            menuRange = Math.min(menuRange, maxMins);
            P2(menuRange);
        }

        Logger.debug("Delivery Minute Range Updated to", S2(), "-", menuRange);
        return true;
    }


    public FPZone getRoom()
    {
        return o5();
    }


    public FPPaymentMethod getPaymentMethod()
    {
        return g0();
    }

    @Override
    public void W(FPPaymentMethod paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public FPPaymentMethod g0()
    {
        return this.paymentMethod;
    }

    @Override
    public void I2(FPZone zone)
    {
        this.room = zone;
    }

    @Override
    public FPZone o5()
    {
        return room;
    }

    public String getNote() {
        return n7();
    }

    @Override
    public String n7()
    {
        return this.note;
    }


    @Override
    public void m2(String name)
    {
        this.note = name;
    }

    @Override
    public void e1(int prepMinute) {
        this.prepMinute = prepMinute;
    }


    @Override
    public int W0()
    {
        return prepMinute;
    }


    @Override
    public int getItemCount()
    {
        // Returns the value set through e1 and setPrepTime, not the itemCount field; that field is
        // read by getItemCount2.
        return W0();
    }

    @Override
    public void K5(Date date) {
        this.deliveryTime = date;
    }

    @Override
    public Date D7() {
        return this.deliveryTime;
    }


    public int getItemCount2()
    {
        return T();
    }


    public void applyNote(final String note)
    {
        m2(note);
    }


    public Date getDeliveryTime()
    {
        return D7();
    }

    @Override
    public Date o()
    {
        return scheduledTime;
    }

    public void setDeliveryTime(final Date date)
    {
        Logger.debug("Delivery Time set", date);
        K5(date);
   }


    public void setPaymentMethod(FPPaymentMethod pay)
    {
        W(pay);
    }


    public void setPrepTime(int min)
    {
        e1(min);
    }


    public void setRoom(FPZone room)
    {
        Logger.debug("ROom set to", room);
        I2((room));
    }

    @Override
    public void G6(Date date) {
        scheduledTime = date;
    }

    @Override
    public void V2(int mins) {
        bufferMinutes = mins;
    }

    @Override
    public void c3(int mins) {
        windowStart = mins;
    }

    @Override
    public void P2(int mins) {
        windowEnd = mins;
    }

    @Override
    public int B0()
    {
        return this.cartId;
    }

    @Override
    public void s4(final int cartId)
    {
        this.cartId = cartId;
    }

    @Override
    public int M3()
    {
        return bufferMinutes;
    }

    @Override
    public int S2()
    {
        return windowStart;
    }

    @Override
    public int X6()
    {
        return windowEnd;
    }

    @Override
    public int f3()
    {
        return offsetMinutes;
    }

    @Override
    public void n2(int offsetMinutes)
    {
        this.offsetMinutes = offsetMinutes;
    }

    @Override
    public void k0(int items)
    {
        this.itemCount = items;
    }

    @Override
    public int T()
    {
        return this.itemCount;
    }

    /**
     * When the current minute of the day is outside the window, the wait is the minutes until it
     * opens, as computed by TimeRangeUtils; either way the buffer is the minimum, so with buffer
     * 20 and now inside the window the result is 20.
     */
    public int computeDelayMinutes(final Calendar cal) {
        Date now = new Date();
        int minsNow = TimeRangeUtils.minutesOfDay(now, cal);
        int wait = 0;

        // Check if this minute now is inside the range
        if (!TimeRangeUtils.isInRange(minsNow, S2(), X6())) {
            wait = TimeRangeUtils.minutesUntilRange(minsNow, S2(), X6());
        }
        wait = Math.max(M3(), wait);
        return wait;
    }

    /**
     * Each field takes the stored value or keeps its current one when the store has none set.
     * Items are replaced only when the items field is set; each entry is cast to FPCartItem, so
     * any other ItemEntry type throws ClassCastException.
     */
    @Override
    public void attachItems(final ItemFields storage) {
        G6(storage.lastUpdatedField.getOrDefault(o()));
        n2(storage.totalAmountField.getOrDefault(f3()));
        d((FPLocation) storage.locationField.getOrDefault(c()));
        e1(storage.numberOfGuestsField.getOrDefault(W0()));

        V2(storage.creationMinutesField.getOrDefault(M3()));

        if (storage.itemsField.isSet()) {
            v4().clear();
            for (final ItemEntry state : (List<ItemEntry>) (List) storage.itemsField.getValue()) {

                // Create the item contents
                final FPCartItem cartItem = (FPCartItem) state;
                v4().add(cartItem);
            }
        }

        // Sort out the item cart
        refreshCartTotals();
    }



    /**
     * deleteAllFromRealm removes the modifier objects themselves from Realm, not just their links
     * from each item.
     */
    public void clearItemModifiers(final Realm realm)
    {
        for (final FPCartItem item : (RealmList<FPCartItem>) v4()) {
            ((RealmList) item.getAppliedModifiers()).deleteAllFromRealm();
        }
    }

    public void deleteCart(final Realm realm)
    {
        // Modifiers are removed first, while the items that reference them still exist.
        clearItemModifiers(realm);

        // Remove all carts completely
        realm.delete(FPCart.class);
        realm.delete(FPCartItem.class);
    }

    public int getWindowEnd()
    {
        return X6();
    }

    public int getWindowStart()
    {
        return S2();
    }

    public int getMaxEndMinute()
    {
        // Adds 500 to the offset minutes, so an offset of 60 gives 560.
        return f3() + 500;
    }
}
