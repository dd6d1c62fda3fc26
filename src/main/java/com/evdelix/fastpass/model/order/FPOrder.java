/*
 * Stores an order as a Realm object and exposes it through the app's Order interface. applyFields
 * merges an OrderFields update into the stored fields: where the update leaves a field unset, the
 * field keeps its current value. It also replaces the two item lists when the update supplies
 * them. The public getters read those same fields through the short accessor pairs further down.
 * findOrCreate and findByBundle look orders up by orderId, and toBundle writes that id so that
 * findByBundle can reload the order later. Setter calls, list changes and createObject on a
 * managed instance belong inside a Realm write transaction.
 */
package com.evdelix.fastpass.model.order;

import android.os.Bundle;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.wayfinding.FPZone;

import app.order.Order;
import app.order.OrderFields;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class FPOrder extends RealmObject implements Order, io.realm.c2 {
    /**
     * The lookup key for findOrCreate, findByBundle and toBundle. Uniqueness holds only as long as
     * records are created through findOrCreate, which reuses any existing match.
     */
    private int orderId;

    private int guestCount;

    private FPPaymentMethod paymentMethod;

    /**
     * Set to true by markPendingSync and to false by markSynced. applyFields never writes it.
     */
    private boolean feedbackRequested;
    private boolean feedbackSent;

    /**
     * Kept as a string. isOpen compares it directly, while isFinished and getStatusType parse it
     * through OrderStatus.fromString.
     */
    private String status;
    private Date startTime;
    private Date endTime;
    private Date expectedDelivery;
    private FPLocation location;
    private FPZone zone;
    private boolean isDelivery;
    private int queueNumber;
    private int waitTime;
    private int subtotal;
    private int tax;
    private int serviceCharge;
    private int discount;
    private boolean paid;
    private boolean closed;
    private String posReference;

    private RealmList<FPOrderItem> orderItems;
    private RealmList<FPMenuItem> menuItems;

    /**
     * Epoch milliseconds of the most recent applyFields call.
     */
    private long lastSeen;

    @Override
    public void applyFields(OrderFields fields) {
        // Stamped before the merge, so it records every applyFields call, even one that changes
        // nothing else.
        g(System.currentTimeMillis());

        // Overwritten on each call, without the fallback the other fields use. Any type value
        // other than DELIVERY's string form, including null, stores false.
        w4(Order.OrderType.DELIVERY.toString().equals(fields.type.getValue()));

        // Each getOrDefault passes the current getter value as its fallback, so an unset field
        // writes its own value back. For example, with status unset and "OPEN" stored, A receives
        // "OPEN" again.
        A(fields.status.getOrDefault(r()));
        t6(fields.totalAmount.getOrDefault(C7()));
        O0(fields.taxAmount.getOrDefault(J4()));
        I0(fields.repaidAmount.getOrDefault(Z4()));
        k3(fields.paidAmount.getOrDefault(x6()));
        j4(fields.tipAmount.getOrDefault(c1()));

        w6(fields.deliveryTime.getOrDefault(Y4()));
        G(fields.startTime.getOrDefault(q()));
        O(fields.endTime.getOrDefault(L()));
        // The casts require the app-level location and zone to be FPLocation and FPZone instances;
        // any other implementation throws ClassCastException here.
        d((FPLocation) fields.location.getOrDefault(c()));
        S5((FPZone) fields.zone.getOrDefault(I1()));
        c0(fields.posReference.getOrDefault(U()));

        k0(fields.itemCount.getOrDefault(T()));
        i2(fields.chargeToRoom.getOrDefault(j6()));
        W((FPPaymentMethod) fields.paymentMethod.getOrDefault(g0()));
        a2(fields.totalRemaining.getOrDefault(G0()));
        d2(fields.feedbackSent.getOrDefault(V5()));
        d5(fields.deliveryInProgress.getOrDefault(K0()));

        // Lists change only when the update sets them. Clearing first makes the update replace the
        // list rather than append to it, so a set but empty list leaves the stored list empty.
        if (fields.summaryItems.isSet()) {
            V4().clear();
            for (app.menu.item.MenuItem2 menuItem : fields.summaryItems.getValue()) {
                // Each summary item must be an FPMenuItem, or the cast throws.
                V4().add((FPMenuItem) menuItem);
            }
        }

        if (fields.orderItems.isSet()) {
            H1().clear();
            for (app.cart.model.CartItem orderItem : fields.orderItems.getValue()) {
                // Each order item must be an FPOrderItem, or the cast throws.
                H1().add((FPOrderItem) orderItem);
            }
        }

    }

    /**
     * The cast and context injection run only when this instance is a RealmObjectProxy subclass.
     */
    public FPOrder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * When j6() is true (the paid field, which applyFields fills from chargeToRoom) and a Realm is
     * given, returns the shared room method from FPPaymentMethod.getOrCreateRoomMethod. A null
     * realm falls back to the stored g0() method even when that flag is set.
     */
    public FPPaymentMethod getEffectivePaymentMethod(Realm realm) {
        if (j6() && realm != null) {
            return FPPaymentMethod.getOrCreateRoomMethod(realm);
        } else {
            return g0();
        }
    }

    /**
     * Compares strings directly, so a null status gives false.
     */
    public boolean isOpen() {
        return Order.OrderStatus.OPEN.toString().equals(r());
    }

    /**
     * Only COMPLETE and PAID count as finished, so every other parsed status gives false.
     */
    public boolean isFinished() {
        OrderStatus status = OrderStatus.fromString(r());
        return status == OrderStatus.COMPLETE || status == OrderStatus.PAID;
    }

    /**
     * Writes only orderId under the key findByBundle reads. A caller's bundle is reused, which
     * keeps its other extras.
     */
    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("orderId", realmGet$orderId());
        return bundle;
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, so such a bundle looks up orderId 0. The
     * query runs on the default Realm instance and returns null when no order matches.
     */
    public static FPOrder findByBundle(Bundle bundle) {
        if (bundle == null) return null;
        int orderId = bundle.getInt("orderId");
        return Realm.getDefaultInstance().where(FPOrder.class).equalTo("orderId", orderId).findFirst();
    }

    /**
     * Realm's createObject requires an open write transaction. Within one transaction, a second
     * call with the same id finds the record created by the first, because queries see uncommitted
     * writes.
     */
    public static FPOrder findOrCreate(Realm realm, int orderId) {
        FPOrder order = realm.where(FPOrder.class).equalTo("orderId", orderId).findFirst();
        if (order == null) {
            order = realm.createObject(FPOrder.class);
            order.realmSet$orderId(orderId);
        }
        return order;
    }

    /**
     * Sets feedbackRequested to true; markSynced sets it back to false.
     */
    public void markPendingSync(Realm realm) {
        M6(true);
    }

    /**
     * Clearing the pending flag also marks the order as feedbackSent.
     */
    public void markSynced(Realm realm) {
        M6(false);
        d2(true);
    }

    /**
     * Sets only the closed flag; status and endTime stay as they were.
     */
    public void closeOrder(Realm realm) {
        d5(true);
    }

    @Override
    public int getId() {
        return realmGet$orderId();
    }

    public OrderStatus getStatusType() {
        return OrderStatus.fromString(r());
    }

    public Date getCreatedTime() {
        return q();
    }

    public int getTicketNumber() {
        return Z4();
    }

    public int getWaitMinutes() {
        return G0();
    }

    public int getPartySize() {
        return C7();
    }

    public boolean isDeliveryOrder() {
        return E3();
    }

    public boolean isPaidOrder() {
        return j6();
    }

    public int getSubtotalAmount() {
        return x6();
    }

    public int getTaxAmount() {
        return T();
    }

    public int getServiceChargeAmount() {
        return c1();
    }

    public FPLocation getLocationObject() {
        return c();
    }

    /**
     * Null-safe: gives null when no location is linked, otherwise the location's title.
     */
    public String getLocationName() {
        return c() == null ? null : c().getTitle();
    }

    public FPZone getZone() {
        return I1();
    }

    public Date getPickupDate() {
        return Y4();
    }

    public Date getCompletedTime() {
        return L();
    }

    public boolean isSubmittedOrder() {
        return V5();
    }

    public boolean isOrderClosed() {
        return K0();
    }

    public String getNotesText() {
        return U();
    }

    public RealmList<FPOrderItem> getOrderItemsList() {
        return H1();
    }

    public RealmList<FPMenuItem> getMenuItemList() {
        return V4();
    }

    /**
     * Adds four stored ints and the constant 90. For example, serviceCharge 5, guestCount 2,
     * queueNumber 10 and subtotal 100 give 5+90+2+10+100 = 207. Different orders can produce the
     * same sum, and large values wrap around as int overflow.
     */
    public int getRowId() {
        return c1() + 90 + C7() + Z4() + x6();
    }

    @Override
    public int realmGet$orderId() {
        return orderId;
    }

    @Override
    public void realmSet$orderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public int C7() {
        return guestCount;
    }

    @Override
    public void t6(int guestCount) {
        this.guestCount = guestCount;
    }

    @Override
    public String r() {
        return status;
    }

    @Override
    public void A(String status) {
        this.status = status;
    }

    @Override
    public Date q() {
        return startTime;
    }

    @Override
    public void G(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Date L() {
        return endTime;
    }

    @Override
    public void O(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public Date Y4() {
        return expectedDelivery;
    }

    @Override
    public void w6(Date expectedDelivery) {
        this.expectedDelivery = expectedDelivery;
    }

    @Override
    public FPLocation c() {
        return location;
    }

    @Override
    public void d(FPLocation location) {
        this.location = location;
    }

    @Override
    public FPZone I1() {
        return zone;
    }

    @Override
    public void S5(FPZone zone) {
        this.zone = zone;
    }

    @Override
    public boolean E3() {
        return isDelivery;
    }

    @Override
    public void w4(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }

    @Override
    public int Z4() {
        return queueNumber;
    }

    @Override
    public void I0(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    @Override
    public int G0() {
        return waitTime;
    }

    @Override
    public void a2(int waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public int x6() {
        return subtotal;
    }

    @Override
    public void k3(int subtotal) {
        this.subtotal = subtotal;
    }

    @Override
    public int T() {
        return tax;
    }

    @Override
    public void k0(int tax) {
        this.tax = tax;
    }

    @Override
    public int c1() {
        return serviceCharge;
    }

    @Override
    public void j4(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    @Override
    public int J4() {
        return discount;
    }

    @Override
    public void O0(int discount) {
        this.discount = discount;
    }

    @Override
    public boolean j6() {
        return paid;
    }

    @Override
    public void i2(boolean paid) {
        this.paid = paid;
    }

    @Override
    public boolean K0() {
        return closed;
    }

    @Override
    public void d5(boolean closed) {
        this.closed = closed;
    }

    @Override
    public String U() {
        return posReference;
    }

    @Override
    public void c0(String posReference) {
        this.posReference = posReference;
    }

    @Override
    public RealmList<FPOrderItem> H1() {
        return orderItems;
    }

    @Override
    public void f5(RealmList<FPOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public RealmList<FPMenuItem> V4() {
        return menuItems;
    }

    @Override
    public void P5(RealmList<FPMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public long l() {
        return lastSeen;
    }

    @Override
    public void g(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public FPPaymentMethod g0() {
        return paymentMethod;
    }

    @Override
    public void W(FPPaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public boolean W4() {
        return feedbackRequested;
    }

    @Override
    public void M6(boolean feedbackRequested) {
        this.feedbackRequested = feedbackRequested;
    }

    @Override
    public boolean V5() {
        return feedbackSent;
    }

    @Override
    public void d2(boolean feedbackSent) {
        this.feedbackSent = feedbackSent;
    }

}
